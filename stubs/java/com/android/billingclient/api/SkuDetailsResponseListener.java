// Stand-in for Play Billing SkuDetailsResponseListener: receives the details of the queried skus.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
