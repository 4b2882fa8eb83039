/*
 * Holds an int code and two Strings, one of them resultCode, and nothing else.
 */
package com.belberio.bean;

public class UdiskModifyBean {
    public int code;
    public String message;
    public String resultCode;
}
