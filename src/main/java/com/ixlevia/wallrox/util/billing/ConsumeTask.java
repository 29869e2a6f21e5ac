/*
 * Runnable that consumes a list of purchases one at a time on whatever thread runs it, posts each
 * result to the listener through the handler, and ends the helper's async operation when the list
 * is done.
 */
package com.ixlevia.wallrox.util.billing;

import android.os.Handler;
import android.os.RemoteException;

import java.util.List;

/** Consumes each purchase through the billing service, then posts each outcome to the listener. */
public class ConsumeTask implements Runnable {

    private final IabHelper helper;
    private final List<Purchase> purchases;
    private final OnConsumeFinishedListener listener;
    private final Handler handler;

    public ConsumeTask(IabHelper helper, List<Purchase> purchases, OnConsumeFinishedListener listener, Handler handler) {
        this.helper = helper;
        this.purchases = purchases;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        for (final Purchase purchase : purchases) {
            IabResult result;
            try {
                // Each purchase is consumed by its token under API 3; a response of 0 is success.
                int response = helper.service.consumePurchase(3, helper.context.getPackageName(), purchase.token);
                result = response == 0 ? new IabResult(0, "Successful consume of sku " + purchase.sku)
                        : new IabResult(response, "Error consuming sku " + purchase.sku);
            } catch (RemoteException e) {
                // A remote failure gets -1001 and the purchase's raw JSON in the message.
                result = new IabResult(-1001, "Remote exception while consuming. PurchaseInfo: " + purchase.originalJson);
            }
            // Copied into a final local so the posted Runnable can capture it.
            final IabResult outcome = result;
            // Posting means the listener runs on the handler's thread, in the same order as the
            // purchases.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeFinished(purchase, outcome);
                }
            });
        }
        // Runs once after the whole batch, so the helper stays busy until every purchase has been
        // attempted.
        helper.flagEndAsync();
    }
}
