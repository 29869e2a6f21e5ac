/*
 * Callback that receives the result of setting up billing.
 */
package com.ixlevia.wallrox.util.billing;

public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
}
