package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test code only: makes the billing stand-in report an item as bought (the app itself never can).
 */
public class TestPurchases {

    public static void own(String sku) throws JSONException {
        BillingClient.owned.add(new Purchase(new JSONObject().put("productId", sku).put("purchaseToken", "token-" + sku)
                .put("purchaseState", 1).put("acknowledged", true).toString(), ""));
    }

    public static void clear() {
        BillingClient.owned.clear();
    }
}
