/*
 * Holds the gift list reply; data stays null until it is set, and its entries are GHGameGiftData.
 */
package com.gh.platform.dto;

import java.util.List;

/**
 * The whole gift list reply (601).
 */
public class GHGameGift {
    private List<GHGameGiftData> data;

    public List<GHGameGiftData> getData() {
        return data;
    }

    public void setData(List<GHGameGiftData> data) {
        this.data = data;
    }
}
