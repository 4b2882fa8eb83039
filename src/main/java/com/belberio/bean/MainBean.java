/*
 * Holds a code, a message, a set of summary Strings and a list of inner ResultCode records. Each
 * record keeps a reference to its MainBean, so serializing a record writes the outer object too.
 */
package com.belberio.bean;

import java.io.Serializable;
import java.util.List;

public class MainBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 返回的状态码状态值
	 */
	public int code;
	public String message; //消息
	public String chepaihao;
	/**
	 * All summary values are Strings, so any comparison or averaging must parse them first and
	 * handle null for absent values.
	 */
	public String maxtemperature01;
	public String mintemperature01;
	public String avgtemperature01;
	public String maxhumidity;
	public String minhumidity;
	public String avghumidity;
	public String maxtemperature02;
	public String mintemperature02;
	public String avgtemperature02;
	public String printshidu;
	public String printtime;
	public String device_printhead; //选择打印机 -- 第一台或第二台
    public List<ResultCode> resultCode;
	public class ResultCode implements Serializable {
		private static final long serialVersionUID = 2L;
        public String id;
		public String shebeibianhao;
        public String chepaihao;
        public String time;
        public String jingdu; //经度
        public String weidu; //纬度
        public String speed;
        public String net_leixing;
        /**
         * This is the only primitive field in the record: an unset xinghaoqiangdu reads as 0,
         * while every other record field reads as null.
         */
        public int xinghaoqiangdu;
		public String power;
        public String shujuleixingbiaozhi;
        public String shujuchangdu;
        public String xiangzistate;
        public String yuliu02;
        public String temperature01;
        public String humidity;
        public String temperature02;
        public String servicetime;
        public String baojingwendushangxian;
        public String baojingwenduxiaxian;
        public String hegewendushangxian;
        public String hegewenduxiaxian;
    }
}
