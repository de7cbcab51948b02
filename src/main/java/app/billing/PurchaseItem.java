/*
 * Plain holder for one purchase's fields and its SkuDetails; autoRenewing starts false and
 * quantity starts 0 until set.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;

public class PurchaseItem{
    public Boolean autoRenewing = false;
    public String packageName;
    public String orderId;
    public String sku;
    public String purchaseToken;
    public int    quantity = 0;
    public int purchaseState;
    public SkuDetails skuDetails;
}
