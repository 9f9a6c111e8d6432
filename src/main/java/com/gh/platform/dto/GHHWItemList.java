package com.gh.platform.dto;

/**
 * One item of the web item list (Huawu pay); extendData is passed on with its order.
 */
public class GHHWItemList {
    private String id;
    private String title;
    private String extendData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtendData() {
        return extendData;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }
}
