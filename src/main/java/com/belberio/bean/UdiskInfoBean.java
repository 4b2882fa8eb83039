/*
 * Holds a code, a message and a list of static nested records with many String values and two int
 * fields. Neither the class nor its records implement Serializable.
 */
package com.belberio.bean;

import java.util.List;

public class UdiskInfoBean {

    public int code;
    public String message;
    public List<ResultCodeBean> resultCode;

    public static class ResultCodeBean {

        public String diwenbaojing_count; //低温报警次数

        public String lianxidianhua; //联系电话
        public String qidongyanshi; //启动延时时间分
        public String hign_baojing_number;  //高温超时报警持续时长分钟
        public String low_baojing_number;  //低温超时报警持续时长分钟
        public String MKTwendu; //MKT温度℃
        public String pingjunwendu; //平均温度℃
        public String qidongshijian; //启动时间
        public String zuidiwendu; //最低温度
        public String zuigaowendu; //最高温度
        public String caiyangjiange; //采样间隔
        public String gaowenbaojing_count; //高温报警次数
        public String gaowenbaojing_count_shichang; //高温报警持续时间
        /**
         * This is one of only two int fields in the record, with diwenbaojing_T. Both read 0 when
         * unset, while every String field reads null.
         */
        public int gaowenbaojing_T;
        public String tingzhishijian; //停止时间
        /**
         * The value is stored as text, so checks must compare against the Strings "0" and "1", not
         * against integers.
         */
        public String wenduleixing; //0温度、1湿度
        public String shouhuoren; //收货人
        public String jiluzongdianshu; //记录总点数
        public String xiaxianwendu; //下限℃
        public int diwenbaojing_T;
        public String diwenbaojing_count_shichang; //低温报警次数持续时间
        public String shouhuodizhi; //收货地址
        public String createtime;
        public String shangxianwendu; //上限
        public String shebeimingcheng; //设备名称
        public String jiluzongshichang; //记录总时长
        public String suoshujigou; //所属机构
        public String yonghuming; //用户名
        public String shebeibianhao; //设备编号
        public String yunshudanhao; //运输单号
        
    }
}
