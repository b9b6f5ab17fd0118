/*
 * Holds one banner entry read through getters; ServicesRecyclerAdapter passes a list of these to
 * its banner row.
 */
package com.evtenix.community.bean;

/**
 * 广告（notice/getAdvertisement）
 */
public class ADInfo {
    /** 图片相对路径 */
    private String banner;
    /** 点击链接，空表示不可点击 */
    private String url;

    public String getBanner() { return banner; }
    public String getUrl() { return url; }
}
