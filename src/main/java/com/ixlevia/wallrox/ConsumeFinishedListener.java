/*
 * Consume callback that shows one short toast per finished consume, its text chosen by whether the
 * result succeeded.
 */
package com.ixlevia.wallrox;

import android.content.Context;
import android.widget.Toast;

import com.ixlevia.wallrox.util.billing.IabResult;
import com.ixlevia.wallrox.util.billing.OnConsumeFinishedListener;
import com.ixlevia.wallrox.util.billing.Purchase;

/** Thanks the user once the donation is consumed, or shows the error. */
public class ConsumeFinishedListener implements OnConsumeFinishedListener {

    private final Context context;

    public ConsumeFinishedListener(Context context) {
        this.context = context;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        // Success shows the localized thanks; failure shows a fixed English prefix followed by the
        // result's message.
        String message = result.isSuccess() ? context.getString(R.string.donate_thanks) : "Error while consuming: " + result.message;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
