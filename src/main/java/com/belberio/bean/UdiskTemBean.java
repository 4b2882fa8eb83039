/*
 * Holds a code, a message and a list of static nested records, each keeping its reading, id and
 * times as Strings.
 */
package com.belberio.bean;

import java.util.List;

public class UdiskTemBean {

    public int code;
    public String message;
    public List<ResultCodeBean> resultCode;

    public static class ResultCodeBean {
        public String temperature01;
        public String shebeibianhao;
        public String servicetime;
        public String time;
        public String id;
    }
}
