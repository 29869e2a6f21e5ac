/*
 * Callback that receives a consumed purchase and the outcome.
 */
package com.ixlevia.wallrox.util.billing;

public interface OnConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, IabResult result);
}
