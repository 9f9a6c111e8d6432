package com.gh.platform.dto;

import java.util.List;

/**
 * The refund details reply; data is null when nothing is owed.
 */
public class RefundDetail {
    private List<RefundDetailData> data;

    public List<RefundDetailData> getData() {
        return data;
    }

    public void setData(List<RefundDetailData> data) {
        this.data = data;
    }
}
