/*
 * Holds a code, a message and one inner ResultCode object whose fields are all Strings. The record
 * stays null until assigned.
 */
package com.belberio.bean;

import java.io.Serializable;

public class UserInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 返回的状态码状态值
	 */
	public int code;
	public String message;
    public ResultCode resultCode;
	/**
	 * Because this is a non-static inner class, serializing a ResultCode also writes the enclosing
	 * UserInfo. Both classes allow this because each implements Serializable.
	 */
	public class ResultCode implements Serializable {
		private static final long serialVersionUID = 2L;
        public String admin_user;
        public String admin_mobile;
        public String admin_mailbox;
		public String admin_pass;
		public String admin_realname;
        public String admin_realshengfen_number;
        public String admin_company;
        public String admin_company_tel;
        public String admin_company_number;
        public String admin_company_address;
		public String admin_companyleixing;
        public String admin_companycity;
        public String flag;
		public String readonly;
		public String ip;
	}
}
