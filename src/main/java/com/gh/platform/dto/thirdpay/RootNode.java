/*
 * A plain bean of four string properties for one pay channel entry, read and written only through
 * its getters and setters. No field is checked or given a default, so any of them may be null.
 */
package com.gh.platform.dto.thirdpay;

/**
 * One third-party pay channel; url is the order path under the third-party pay address.
 */
public class RootNode {
    private String itemType;
    private String name;
    private String channelCode;
    /**
     * A relative path joined straight onto GHConfig.GH_THIRD_PAY, which already ends in "/".
     */
    private String url;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
