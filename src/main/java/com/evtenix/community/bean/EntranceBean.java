/*
 * One access-control door as listed by the server. The same object is sent back to change whether
 * that door is normally open.
 */
package com.evtenix.community.bean;

/**
 * 门禁（asset/getAccess），也作为asset/updateIsOpen的提交内容
 */
public class EntranceBean {
    private String deviceNo;
    private String address;
    /** "1"单元门 "2"大门 "3"其他 */
    private String deviceType;
    /** "1"常开门 "0"否 */
    private String isOpen;

    public String getDeviceNo() { return deviceNo; }
    public String getAddress() { return address; }
    public String getDeviceType() { return deviceType; }
    public String getIsOpen() { return isOpen; }
    /**
     * Expects "1" for normally open or "0" otherwise, per the isOpen note. No other value is
     * rejected here.
     */
    public void setIsOpen(String isOpen) { this.isOpen = isOpen; }
}
