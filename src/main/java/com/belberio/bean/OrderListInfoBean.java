/*
 * Holds a code, a message and one inner ResultCode object, which in turn carries a list of Data
 * records nested one level deeper. Each inner level keeps a reference to the object that created
 * it, so serializing a Data element also writes its ResultCode and the outer bean.
 */
package com.belberio.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListInfoBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public int code;              //状态码
	public String message;        //消息
    public ResultCode resultCode;
	public class ResultCode implements Serializable {
		private static final long serialVersionUID = 2L;
        public String danhao;
        public String shebeibianhao;
        public String yewudanhao;
        public String bianhao;
        public String state;       //状态
        public String shouhuoren;
        public String shouhuodanwei;
        public String shouhuodizhi;
        public String fahuodanwei;
        public String fahuoren;
        public String fahuodizhi;
        public String suoshujigou;
        public String yonghuming;
        public String zhuangchetime;
        public String  yundatime;
        public String  yujidaodatime;
        public String pinming;
        public String yaopinshuliang;
        public String createtime;
        public String hegewendu_shangxian;
        public String hegewendu_xiaxian;
        public String baojingwendu_shangxian;
        public String baojingwendu_xiaxian;
		/**
		 * This list is null until set, and an empty list and a null list are separate states that
		 * callers must both handle.
		 */
		public List<Data> data;

		/**
		 * This class is doubly inner: creating one needs an existing ResultCode, as in result.new
		 * Data(). Each class level carries its own serialVersionUID.
		 */
		public class Data implements Serializable {
			private static final long serialVersionUID = 3L;
			public String mintemperature01;
			public String maxtemperature02;
			public String mintemperature02;
            public String maxtemperature01;
            public String avgtemperature01;
            public String maxhumidity;
            public String minhumidity;
            public String avghumidity;
            public String avgtemperature02;
            public String shebeibianhao;
		}
	}
}
