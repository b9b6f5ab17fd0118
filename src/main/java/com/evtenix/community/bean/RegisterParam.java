/*
 * Request body for registration, filled only through setters. pwd must already be encoded before
 * it is set, and chatNo stays null unless the sign-up comes with one.
 */
package com.evtenix.community.bean;

/**
 * 注册提交内容（user/register）
 */
public class RegisterParam {
    private String userMobile;
    private String identifyingCode;
    /** 已经PasswordEncoder处理 */
    private String pwd;
    private String equipmentNo;
    /** 微信号，仅微信注册时有 */
    private String chatNo;

    public void setUserMobile(String userMobile) { this.userMobile = userMobile; }
    public void setIdentifyingCode(String identifyingCode) { this.identifyingCode = identifyingCode; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public void setEquipmentNo(String equipmentNo) { this.equipmentNo = equipmentNo; }
    /**
     * Leave unset for an ordinary sign-up.
     */
    public void setChatNo(String chatNo) { this.chatNo = chatNo; }
}
