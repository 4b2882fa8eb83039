/*
 * Holds a code, a message, a String resultCode and a separate list of inner Data records. The
 * String and the list are independent fields, and nothing links one to the other.
 */
package com.belberio.bean;

import java.io.Serializable;
import java.util.List;

public class MyOrderBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public int code;              //状态码
	public String message;        //消息
    public String resultCode;
    public List<Data> data;
	public class Data implements Serializable {
		private static final long serialVersionUID = 2L;
		public String danhao; //单号
		public String yewudanhao; //业务单号
		public String state;    //订单状态
		public String pinming; //品名
		public String createtime; //创建时间
		public String yaopinshuliang;    //数量
	}
}
