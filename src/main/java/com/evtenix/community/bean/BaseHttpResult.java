/*
 * Generic wrapper in which T is the payload type, so each call picks its own data shape.
 */
package com.evtenix.community.bean;

/**
 * 接口返回的公共结构：{"retCode":0,"msg":"...","data":...}
 */
public class BaseHttpResult<T> {
    private int retCode;
    private String msg;
    private T data;

    public int getRetCode() { return retCode; }

    public String getMsg() { return msg; }

    public T getData() { return data; }
}
