package com.belberio.bean;

/**
 * code is an int, so an absent value reads as 0, not null.
 */
public class UpdataAppBean {
    public int code; //请求识别码
    public  String message; //信息
    public String vision; //版本
    public String url; // URL
}
