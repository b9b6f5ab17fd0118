/*
 * OAuth access-token response. Only openid can be read by callers; the other fields are parsed but
 * not exposed.
 */
package com.evtenix.community.bean;

/**
 * 微信OAuth sns/oauth2/access_token 返回内容
 */
public class WXAccessTokenEntity {
    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public String getOpenid() { return openid; }
}
