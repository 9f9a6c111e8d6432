package com.gh.platform.dto;

/**
 * The customer service VIP reply (request 307), kept as JSON in the preferences (cs_vip_info).
 */
public class CSVipInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * vip 1 for a VIP user; csonline 1 when the VIP online service is open; picUrl the VIP
     * service picture.
     */
    public static class Data {
        private int vip;
        private int csonline;
        private String picUrl;

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getCsonline() {
            return csonline;
        }

        public void setCsonline(int csonline) {
            this.csonline = csonline;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
