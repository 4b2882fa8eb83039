/*
 * Flat holder of String values, an int code and nine lists of Strings. No code ties the lists
 * together, so nothing checks that their lengths or orders match.
 */
package com.belberio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM derives one from the
 * class shape, and adding or removing any field changes it.
 */
public class DeliverBean implements Serializable{

        public String danhao;
        public String chufatime;              //出发时间
        public String yujidaodatime;          //预计到达时间
        public String baojingwendu_shangxian;
        public String baojingwendu_xiaxian;
        public String hegewendu_shangxian;
        public String hegewendu_xiaxian;
        public int code;
        /**
         * resultCode is a plain String here, not a nested record as in several other classes of
         * this package.
         */
        public String resultCode;
        public String message;

        public List<String> device_json;                 //设备编号
        public List<String> yaopingbianhao_json;        //药品编号
        public List<String> yaopinming_json;            //药品名
        public List<String> fahuoren_json;	            //发货人
        public List<String> fahuodizhi_json;	            //发货地址
        public List<String> fahuodanwei_json;	        //发货单位
        public List<String> shouhuoren_json;            //收货人
        public List<String> shouhuodizhi_json;          //收货地址
        public List<String> shouhuodanwei_json;        //收货单位
    }
