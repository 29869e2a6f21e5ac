/*
 * Billing setup callback that shows a long toast only when setup failed and does nothing on
 * success.
 */
package com.ixlevia.wallrox;

import android.content.Context;
import android.widget.Toast;

import com.ixlevia.wallrox.util.billing.IabResult;
import com.ixlevia.wallrox.util.billing.OnIabSetupFinishedListener;

/** A failed billing setup tells the user that billing is unavailable. */
public class BillingSetupListener implements OnIabSetupFinishedListener {

    private final Context context;

    public BillingSetupListener(Context context) {
        this.context = context;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            // The result message is appended straight after the resource text, so any separator
            // must come from the string resource.
            Toast.makeText(context, context.getString(R.string.billing_unavailable) + result.message, Toast.LENGTH_LONG).show();
        }
    }
}
