/*
 * One fault report record: where, what and when, all kept as server strings with no parsing here.
 */
package com.evtenix.community.bean;

/**
 * 故障申报记录（notice/getFault）
 */
public class FaultApplyBean {
    private String address;
    private String applyContent;
    private String applyTime;

    public String getAddress() { return address; }
    public String getApplyContent() { return applyContent; }
    public String getApplyTime() { return applyTime; }
}
