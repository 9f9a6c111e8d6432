/*
 * Wraps the refund statistics in one nested Data object, which is null until set.
 */
package com.gh.platform.dto;

/**
 * The refund statistics reply: amount owed, count (ct), time of the first refund, and flag 1 when
 * paying can no longer wait.
 */
public class RefundStatistics {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * The total owed is text with its currency code; parse it before any arithmetic.
         */
        private String amountTotal;
        /**
         * A long time value, unlike amountTotal and ct, which are text.
         */
        private long createTime;
        /**
         * The count is kept as text, for example "2", so Integer.parseInt is needed to compare it.
         */
        private String ct;
        private String currency;
        /**
         * Reads 0 until set, which is not the flag 1 case.
         */
        private int flag;

        public String getAmountTotal() {
            return amountTotal;
        }

        public void setAmountTotal(String amountTotal) {
            this.amountTotal = amountTotal;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getCt() {
            return ct;
        }

        public void setCt(String ct) {
            this.ct = ct;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }
    }
}
