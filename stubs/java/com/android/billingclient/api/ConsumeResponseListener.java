// Stand-in for Play Billing ConsumeResponseListener: told how consuming a purchase token ended.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
