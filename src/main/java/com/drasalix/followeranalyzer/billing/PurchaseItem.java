/*
 * Plain mutable bean for one in-app purchase entry: a title, description and int icon for display,
 * the SKU it maps to, whether it is bought and under which purchase token, a prefId string, and
 * the billing library's SkuDetails for that SKU. It has no logic of its own; callers fill and read
 * it only through the setters and getters.
 */
package com.drasalix.followeranalyzer.billing;

import com.android.billingclient.api.SkuDetails;

public class PurchaseItem {
    private String title;
    private String description;
    private int icon;
    private String SKU;
    /**
     * Boxed Boolean that starts at false, so getIsPurchased returns false rather than null until
     * setPurchased is called; passing null to setPurchased makes it return null.
     */
    private Boolean isPurchased = false;
    private String purchaseToken;
    private String prefId;
    private SkuDetails skuDetails;

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    public String getPrefId() {
        return prefId;
    }

    public void setPrefId(String prefId) {
        this.prefId = prefId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Boolean getIsPurchased() {
        return isPurchased;
    }

    public void setPurchased(Boolean purchased) {
        isPurchased = purchased;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
