/*
 * Write-only request body for generating a visitor password or QR code. Callers fill it through
 * setters, and it is sent as filled, so any field left unset stays null.
 */
package com.evtenix.community.bean;

/**
 * 访客密码/二维码提交内容（device/password, device/tCode）
 */
public class GeneratePwdParam {
    private String createId;
    /** 门禁设备号，逗号分隔 */
    private String channelCodes;
    private String name;
    private String telephone;
    /** "2"男 "1"女 */
    private String sex;
    private String userNum;
    /** yyyy-MM-dd HH:mm */
    private String createTime;
    private String lossTime;

    public void setCreateId(String createId) { this.createId = createId; }
    /**
     * Device numbers must be joined by commas, e.g. two doors "A01" and "A02" give "A01,A02".
     */
    public void setChannelCodes(String channelCodes) { this.channelCodes = channelCodes; }
    public void setName(String name) { this.name = name; }
    public void setTelephone(String telephone) { this.telephone = telephone; }
    public void setSex(String sex) { this.sex = sex; }
    public void setUserNum(String userNum) { this.userNum = userNum; }
    /**
     * Use the yyyy-MM-dd HH:mm form, which DateUtils.getCurrentTime produces.
     */
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public void setLossTime(String lossTime) { this.lossTime = lossTime; }
}
