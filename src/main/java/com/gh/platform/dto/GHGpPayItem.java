/*
 * Plain holder for one item that can be bought. The server fills its descriptive and pricing
 * fields, and the pay flow later attaches the Google Play details and extra data. It has no logic,
 * so every rule about these values is kept by the code that uses them.
 */
package com.gh.platform.dto;

import com.android.billingclient.api.SkuDetails;

/**
 * One platform item from the item list: productid is the Google Play product, gameItemId the game's
 * item id, itemPayType 1 a subscription, pmtty 2 or 3 a web payment; skuDetails, purchaseType and
 * extendDataParams are filled in by the pay flow.
 */
public class GHGpPayItem {
    private String id;
    private String title;
    /**
     * A separate string from id and gameItemId; nothing here links the three ids.
     */
    private String productid;
    private String gameItemId;
    private String proItemid;
    /**
     * The int fields hold 0 until set, which is none of the named codes: not 1 for a subscription,
     * and not 2 or 3 for a web payment.
     */
    private int itemPayType;
    private int consumeType;
    private int pmtty;
    /**
     * The price is text, next to its currency code; parse it before any arithmetic, because
     * nothing here checks its format.
     */
    private String amount;
    private String currency;
    /**
     * A whole number, unlike amount, which is kept as text.
     */
    private int point;
    private String productName;
    private String description;
    /**
     * Set by the pay flow, like skuDetails and extendDataParams.
     */
    private String purchaseType;
    /**
     * A Billing library type that stays null until the pay flow sets it, so code reading it needs
     * a null check.
     */
    private SkuDetails skuDetails;
    /**
     * Extra text the pay flow stores with the item; null until set.
     */
    private String extendDataParams;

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

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getGameItemId() {
        return gameItemId;
    }

    public void setGameItemId(String gameItemId) {
        this.gameItemId = gameItemId;
    }

    public String getProItemid() {
        return proItemid;
    }

    public void setProItemid(String proItemid) {
        this.proItemid = proItemid;
    }

    public int getItemPayType() {
        return itemPayType;
    }

    public void setItemPayType(int itemPayType) {
        this.itemPayType = itemPayType;
    }

    public int getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(int consumeType) {
        this.consumeType = consumeType;
    }

    public int getPmtty() {
        return pmtty;
    }

    public void setPmtty(int pmtty) {
        this.pmtty = pmtty;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public String getExtendDataParams() {
        return extendDataParams;
    }

    public void setExtendDataParams(String extendDataParams) {
        this.extendDataParams = extendDataParams;
    }
}
