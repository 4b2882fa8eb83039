/*
 * Holds an int code, plus resultCode and message as Strings.
 */
package com.belberio.bean;

public class UnBindBean {

    public int code;
    public String resultCode;
    public String message;
}
