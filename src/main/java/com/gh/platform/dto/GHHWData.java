/*
 * Wraps a single list of GHHWItemList, which is exposed through a plain getter and setter.
 */
package com.gh.platform.dto;

import java.util.List;

public class GHHWData {
    private List<GHHWItemList> itemList;

    public List<GHHWItemList> getItemList() {
        return itemList;
    }

    public void setItemList(List<GHHWItemList> itemList) {
        this.itemList = itemList;
    }
}
