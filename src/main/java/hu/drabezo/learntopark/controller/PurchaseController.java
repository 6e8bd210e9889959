/*
 * Starts the billing flow for a chosen in-app product.
 */
package hu.drabezo.learntopark.controller;

import com.android.billingclient.api.SkuDetails;

public interface PurchaseController {
    void startPurchase(SkuDetails skuDetails);
}
