/*
 * Holds a code, a message, three int counters and a list of inner ResultCode records.
 */
package com.belberio.bean;

import java.io.Serializable;
import java.util.List;

public class DeviceBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 返回的状态码状态值
	 */
	public int code;
	public String message; //消息
	/**
	 * These counters default to 0, and nothing here keeps them consistent with each other or with
	 * the size of resultCode.
	 */
	public int zongshu;
	public int online;
	public int offline;
    public List<ResultCode> resultCode;
	public class ResultCode implements Serializable {
		private static final long serialVersionUID = 2L;
        public String shebeibianhao;
		public String power;
		public int state;
	}
}
