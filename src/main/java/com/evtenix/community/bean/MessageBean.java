/*
 * One notice or announcement from the message query. noticeType tells the two kinds apart. The
 * time stays a raw server string, which DateUtils.formatTime can shorten for display.
 */
package com.evtenix.community.bean;

/**
 * 消息/公告（notice/getMsg）
 */
public class MessageBean {
    private String noticeTitle;
    private String noticeContent;
    private String noticeTime;
    /** "1"公告 "2"通知 */
    private String noticeType;

    public String getNoticeTitle() { return noticeTitle; }
    public String getNoticeContent() { return noticeContent; }
    public String getNoticeTime() { return noticeTime; }
    public String getNoticeType() { return noticeType; }
}
