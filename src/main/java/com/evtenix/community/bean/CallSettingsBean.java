/*
 * Holds one member's call settings for a house. ReceiverRecyclerAdapter shows each on a row and
 * uses houseownerRelation to place its tag.
 */
package com.evtenix.community.bean;

/**
 * 语音呼叫接收人设置（set/selectSettingByHid），整条提交回set/updateSetting
 */
public class CallSettingsBean {
    /** 服务端记录主键，原样提交回去 */
    private String id;
    private String name;
    private String telephone;
    private String houseownerRelation;
    private String imagepath;
    /** "1"接收呼叫 "0"不接收 */
    private String isAcceptCall1;

    public String getName() { return name; }
    public String getTelephone() { return telephone; }
    public String getHouseownerRelation() { return houseownerRelation; }
    public String getImagepath() { return imagepath; }
    public String getIsAcceptCall1() { return isAcceptCall1; }
    /**
     * Only the accept flag has a setter, so it is the one field changed before the record is sent
     * back.
     */
    public void setIsAcceptCall1(String isAcceptCall1) { this.isAcceptCall1 = isAcceptCall1; }
}
