/*
 * Bundles the four strings that a Facebook app invite is built from. It has getters and setters
 * only and no defaults, so any field that is not set stays null.
 */
package com.gh.sdk.invite;

/** What a Facebook app invite sends: the app link, a preview image and a promotion code. */
public class FacebookAppInviteContent {
    private String appLinkUrl;
    private String previewImageUrl;
    /**
     * The message and the code are separate fields, and setting one does not fill in the other.
     */
    private String promotionDetailsMsg;
    private String promotionDetailsCode;

    public String getAppLinkUrl() {
        return appLinkUrl;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public String getPromotionDetailsMsg() {
        return promotionDetailsMsg;
    }

    public String getPromotionDetailsCode() {
        return promotionDetailsCode;
    }

    public void setAppLinkUrl(String appLinkUrl) {
        this.appLinkUrl = appLinkUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public void setPromotionDetailsMsg(String promotionDetailsMsg) {
        this.promotionDetailsMsg = promotionDetailsMsg;
    }

    public void setPromotionDetailsCode(String promotionDetailsCode) {
        this.promotionDetailsCode = promotionDetailsCode;
    }
}
