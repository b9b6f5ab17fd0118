/*
 * Holds one intercom message. Event and telephone can be set for an outgoing message, while code
 * is only ever read.
 */
package com.evtenix.community.bean;

/**
 * 对讲长连接消息：{"event":"call|hangUp|answer|refuse|open","code":设备号,"telephone":手机号}
 */
public class CallBean {
    private String event;
    private String code;
    private String telephone;

    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getCode() { return code; }
    public void setTelephone(String telephone) { this.telephone = telephone; }
}
