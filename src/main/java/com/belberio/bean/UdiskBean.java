/*
 * Holds a code, a message and a list of inner ResultCode records whose seven fields are all
 * Strings, so counts and times need parsing before any arithmetic.
 */
package com.belberio.bean;

import java.io.Serializable;
import java.util.List;

public class UdiskBean implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * 返回的状态码状态值
     */
    public int code;
    public String message;
    public List<ResultCode> resultCode;
    public class ResultCode implements Serializable {
        private static final long serialVersionUID = 2L;
        public String jiluzongshichang;
        public String shebeimingcheng;
        public String shebeibianhao;
        public String jiluzongdianshu;
        public String qidongshijian;
        public String tingzhishijian;
        public String yunshudanhao;

    }
}
