/*
 * Logged-in user state, held as plain strings that UserPreferences saves one by one. The flag
 * methods interpret those strings. Login depends on sysUserId alone, while authorization and
 * ownership are true only for the exact string "1".
 */
package com.evtenix.community.bean;

/**
 * 登录用户，由UserPreferences逐项保存
 */
public class User {
    private String userId;
    private String token;
    private String userName;
    private String userMobile;
    private String picUrl;
    private String isAuthorization;
    private String isOwner;
    private String pwd;
    private String status;
    private String sysUserId;
    private String userNickname;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserMobile() { return userMobile; }
    public void setUserMobile(String userMobile) { this.userMobile = userMobile; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public String getIsAuthorization() { return isAuthorization; }
    public void setIsAuthorization(String isAuthorization) { this.isAuthorization = isAuthorization; }
    public String getIsOwner() { return isOwner; }
    public void setIsOwner(String isOwner) { this.isOwner = isOwner; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getSysUserId() { return sysUserId; }
    public void setSysUserId(String sysUserId) { this.sysUserId = sysUserId; }
    public String getUserNickname() { return userNickname; }
    public void setUserNickname(String userNickname) { this.userNickname = userNickname; }

    /** 已保存登录用户 */
    public boolean isLogin() {
        // A null and an empty sysUserId both count as logged out. token and userId are not
        // checked, so a user with only sysUserId set counts as logged in.
        return sysUserId != null && sysUserId.length() > 0;
    }

    /** 已通过物业授权 */
    public boolean hasAuthentication() {
        // "1" means authorized. null, "0" or any other value reads as false.
        return "1".equals(isAuthorization);
    }

    /** 是业主 */
    public boolean isOwner() {
        // Boolean view of the isOwner string. getIsOwner returns the raw value, e.g. null when the
        // server sent none, where this method returns false.
        return "1".equals(isOwner);
    }
}
