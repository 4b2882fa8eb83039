/*
 * Holds an int code, a message and a list of inner ResultCode records. Each record keeps a hidden
 * reference to its AlarmData, so serializing a record also writes the outer object.
 */
package com.belberio.bean;

import java.io.Serializable;
import java.util.List;

public class AlarmData implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 返回的状态码状态值
	 */
	public int code;
	public String message;
    public List<ResultCode> resultCode;
	public class ResultCode implements Serializable {
		private static final long serialVersionUID = 2L;
        public String time;
        /**
         * Unlike the String fields, humidity and temperature01 are doubles that default to 0.0, so
         * an unset reading cannot be told apart from a real zero.
         */
        public double humidity;
        public double temperature01;
        public String power;
        public String shebeibianhao;
        public String baojingwendu_xiaxian; //过低温报警
        public String baojingleixing; //报警类型
        public String dianliang_xiaxian; //低电量
        public String baojingwendu_shangxian; //过高温
	}
}
