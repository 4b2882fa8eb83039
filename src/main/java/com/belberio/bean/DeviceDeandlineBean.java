/*
 * Holds a code, a message, an int count and a list of static nested records that need no outer
 * instance to create.
 */
package com.belberio.bean;

import java.util.List;

public class DeviceDeandlineBean {
    public String message;
    public int code;
    public int daoqizongshu;

    public List<ResultCodeBean> resultCode;

    public static class ResultCodeBean {
        public String daoqishijian;
        public String shebeibianhao;
    }

}
