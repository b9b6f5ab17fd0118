/*
 * Latest app version reported by the server, as a dotted string such as "1.2.3".
 */
package com.evtenix.community.bean;

/**
 * 最新版本（notice/selectVersion）
 */
public class VersionBean {
    /** 如"1.2.3" */
    private String androidVersion;

    public String getAndroidVersion() { return androidVersion; }
}
