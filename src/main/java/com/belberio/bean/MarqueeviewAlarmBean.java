/*
 * Holds a code, a message and a list of inner ResultCode records whose values are all Strings.
 * Temperatures here are text, unlike the double fields in AlarmData's record.
 */
package com.belberio.bean;

import java.io.Serializable;
import java.util.List;

public class MarqueeviewAlarmBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 返回的状态码状态值
     */
    public int code;
    public String message; //消息
    public List<ResultCode> resultCode;
    /**
     * Because this is a non-static inner class, a ResultCode can only be built through an
     * enclosing MarqueeviewAlarmBean instance.
     */
    public class ResultCode implements Serializable {
        private static final long serialVersionUID = 2L;
        public String shebeibianhao;
        public String time;
        public String power;
        public String chepaihao;
        public String temperature01;
        public String temperature02;
        public String dianliang_xiaxian;
        public String baojingwendu_xiaxian;
        public String baojingwendu_shangxian;
        public String neirong;
        public String humidity;
        public String baojingleixing;

    }
}
