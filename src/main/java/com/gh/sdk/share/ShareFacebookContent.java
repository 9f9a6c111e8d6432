package com.gh.sdk.share;

/**
 * What to share on Facebook. It travels to GhFacebookShareActivity as JSON, so fastjson writes it
 * through the getters and reads it back through the setters.
 */
public class ShareFacebookContent {
    private String linkUrl;
    private String title;
    private String description;
    private String imageURL;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageURL() {
        return imageURL;
    }
}
