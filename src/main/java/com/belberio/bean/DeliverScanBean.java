/*
 * Holds fourteen public String fields, all null until set; the class is not Serializable and has
 * no methods.
 */
package com.belberio.bean;

public class DeliverScanBean {

    public  String SW;
    public String SR;
    public String YC;
    public String GB;
    public String SZ;
    public String FR;
    public String YL;
    public String DY;
    public String FW;
    public String FZ;
    public String DB;
    public String YH;
    public String YT;
    public String GY;

}
