/*
 * Mutable record of one order: order id, price, server code, creation time, currency, int status,
 * product id and role id. It can be filled through the eight-argument constructor, or through the
 * no-argument constructor and setters. No field is checked or converted, and the price stays a
 * string.
 */
package com.gh.platform.dto;

public class GHOrderInfo {
    private String gdOrderid;
    private String price;
    private String servercode;
    private String createTime;
    private String currency;
    private int status;
    private String productID;
    private String roleid;

    public GHOrderInfo() {

    }

    /**
     * Seven of the eight parameters are Strings, so swapping two of them still compiles. Callers
     * must keep this order, with the int status in sixth place.
     */
    public GHOrderInfo(String gdOrderid, String price, String servercode, String createTime, String currency, int status, String productID, String roleid) {
        this.gdOrderid = gdOrderid;
        this.price = price;
        this.servercode = servercode;
        this.createTime = createTime;
        this.currency = currency;
        this.status = status;
        this.productID = productID;
        this.roleid = roleid;
    }

    public String getGdOrderid() {
        return gdOrderid;
    }

    public void setGdOrderid(String gdOrderid) {
        this.gdOrderid = gdOrderid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getServercode() {
        return servercode;
    }

    public void setServercode(String servercode) {
        this.servercode = servercode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * When the no-argument constructor is used, status stays 0 until it is set.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Fields are listed in constructor order, which differs from the order of the accessors, where
     * currency comes last.
     */
    @Override
    public String toString() {
        return "GHOrderInfo{" +
                "gdOrderid='" + gdOrderid + '\'' +
                ", price='" + price + '\'' +
                ", servercode='" + servercode + '\'' +
                ", createTime='" + createTime + '\'' +
                ", currency='" + currency + '\'' +
                ", status=" + status +
                ", productID='" + productID + '\'' +
                ", roleid='" + roleid + '\'' +
                '}';
    }
}
