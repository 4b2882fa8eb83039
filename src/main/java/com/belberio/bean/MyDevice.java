/*
 * Holds a code, a message and a single inner ResultCode object, not a list, whose settings are all
 * kept as Strings.
 */
package com.belberio.bean;

import java.io.Serializable;

public class MyDevice implements Serializable{
	/**
	 * Fixing the UID keeps previously serialized streams readable after compatible field changes;
	 * changing it makes those reads fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 返回的状态码状态值
	 */
	public int code;
    /**
     * This is a single nested object that stays null until assigned, so any read through it needs
     * a null check.
     */
    public ResultCode resultCode;
	public String message;//消息

	/**
	 * Every field is a String, including caiji_jiange_minute and fasong_jiange_minute, so any
	 * numeric or date use must parse them and handle null.
	 */
	public class ResultCode implements Serializable {
		private static final long serialVersionUID = 2L;
		public String admin_user;
		public String device_name;       //设备名称
		public String shebeibianhao;
		public String baojingwendu_xiaxian; //温度报警下线
		public String hegewendu_xiaxian; //合格温度下线
		public String hegewendu_shangxian; //合格温度上线
		public String baojingwendu_shangxian; //温度报警上线
        public String baojingwendu_shangxian_baojing; //温度报警上线报警
        public String baojingwendu_xiaxian_baojing; //温度报警下线报警
        public String dianliang_xiaxian;
        public String daoqishijian;  //过期时间
        public String dianliang_xiaxian_baojing;
        public String yuanchengjiluopen;
        public String yuanchengjiluclose;
        public String duanxingtuisong;
        public String duanxingtuisong_baojing;
        public String flag;     //一键开启和关闭
        public String GPS_Start;
        public String feixingmoshikaiqi;
        public String feixingmoshi_kaiqishijian;
        public String feixingmoshi_guanbishijian;
        public String feixingmoshi_huanxingshijian;
        public String caiji_jiange_minute;
        public String fasong_jiange_minute;
        public String device_printhead;
        public String printshidu;
    } 
}
