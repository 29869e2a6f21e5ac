/*
 * Callback that receives a purchase flow's outcome and its purchase.
 */
package com.ixlevia.wallrox.util.billing;

public interface OnIabPurchaseFinishedListener {
    void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
