/*
 * Shows a single-choice donation dialog as soon as the activity is created, and meanwhile binds
 * the Play billing service through an IabHelper whose fields it sets directly. startPurchase
 * launches a purchase flow for the product id that matches an option number, and results arrive in
 * onIabPurchaseFinished. Only a "donate_small" purchase is consumed, on a worker thread. onDestroy
 * unbinds the service and nulls the helper, and onActivityResult and onIabPurchaseFinished then do
 * nothing.
 */
package com.ixlevia.wallrox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ixlevia.wallrox.util.ThemeHelper;
import com.ixlevia.wallrox.util.billing.BillingServiceConnection;
import com.ixlevia.wallrox.util.billing.ConsumeTask;
import com.ixlevia.wallrox.util.billing.IabHelper;
import com.ixlevia.wallrox.util.billing.IabResult;
import com.ixlevia.wallrox.util.billing.OnIabPurchaseFinishedListener;
import com.ixlevia.wallrox.util.billing.OnIabSetupFinishedListener;
import com.ixlevia.wallrox.util.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

public class DonateActivity extends Activity implements OnIabPurchaseFinishedListener{

    /**
     * Null before onCreate and after onDestroy; the callbacks test it for null to detect a
     * torn-down activity.
     */
    IabHelper iabHelper;
    // Debug tag, for logging
    String TAG = "DonateActivity";
    /**
     * Keeps the last toast so that a new message cancels it instead of queueing behind it.
     */
    Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_donate);

        // Theme index 0 gives the light dialog theme; any other value gives dark.
        Theme theme = ThemeHelper.getCurrentTheme(this)==0?Theme.LIGHT:Theme.DARK;

        // Passing -1 as the selected index means no option starts preselected; cancelling the
        // dialog goes to DonateDialogCallback.
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.donate_title))
                .items(getResources().getStringArray(R.array.donate_options))
                .itemsCallbackSingleChoice(-1, new DonateOptionCallback(this))
                .cancelListener(new DonateDialogCallback(this))
                .positiveText(R.string.donate)
                .theme(theme);

        // The dialog is shown before the billing bind starts, and that bind completes
        // asynchronously.
        dialog.build().show();

        String base64EncodedPublicKey =
                "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        iabHelper = new IabHelper(this, base64EncodedPublicKey);
        // enable debug logging
        iabHelper.checkNotDisposed();
        iabHelper.debugLog = true;

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        OnIabSetupFinishedListener setupListener = new BillingSetupListener(this);
        iabHelper.checkNotDisposed();
        // Setup may run only once per helper, so a second attempt fails at once.
        if (iabHelper.setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        // The connection object gets the bind callbacks and is given setupListener to report setup
        // to.
        iabHelper.serviceConnection = new BillingServiceConnection(iabHelper, setupListener);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binds only if some service answers the Play Store billing intent; otherwise the listener
        // is told at once with code 3 and an unavailable message.
        if (!iabHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            iabHelper.context.bindService(serviceIntent, iabHelper.serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            setupListener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // release the billing service connection
        if (iabHelper != null) {
            IabHelper helper = iabHelper;
            // Unbinding goes through helper.context, so it must come before context is set to
            // null.
            helper.setupDone = false;
            if (helper.serviceConnection != null && helper.context != null) {
                helper.context.unbindService(helper.serviceConnection);
            }
            helper.disposed = true;
            helper.context = null;
            helper.serviceConnection = null;
            helper.service = null;
            helper.purchaseListener = null;
            iabHelper = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){


        // Pass on the activity result to the helper for handling
        if (iabHelper != null && !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
  /*
   * below are the purchases
   * */
    @Override
    public final void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // Results that arrive after onDestroy are dropped.
        if (iabHelper == null) return;

        // -1005: purchase cancelled by the user
        if(result.response == -1005){
            return;
        }
        // Any other failure shows the helper's message in a toast.
        if (!result.isSuccess()) {
            showToast("Error purchasing: " + result.message);
            return;
        }

        // Only this product id is consumed; the other donation ids stop here with no further
        // action.
        if (purchase.sku.equals("donate_small")) {
            // donated small (consumable)

            // consume the donation so it can be bought again

            IabHelper helper = iabHelper;
            final ConsumeFinishedListener consumeFinishedListener = new ConsumeFinishedListener(DonateActivity.this);

            helper.checkNotDisposed();
            helper.checkSetupDone("consume");
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            // new Handler() binds to the Looper of the thread running this callback, and is passed
            // to the worker with the purchase.
            Handler handler = new Handler();
            // Marks a "consume" operation as started before the worker thread is launched.
            helper.flagStartAsync("consume");
            new Thread(new ConsumeTask(helper, purchases, consumeFinishedListener, handler)).start();
        }
    }

    public final void startPurchase(int which){

        // Option 1 maps to small, 2 to medium, 3 to large and 4 to extra-large; any other value
        // launches nothing.
        switch(which){
            case 1:	iabHelper.launchPurchaseFlow(this, "donate_small", DonateActivity.this, "");

            	System.out.println("small purchase");
                break;
            case 2:	iabHelper.launchPurchaseFlow(this, "donate_medium", DonateActivity.this, "");
            		System.out.println("medium purchase");
                    break;
            case 3:	iabHelper.launchPurchaseFlow(this, "donate_large", DonateActivity.this, "");
        				System.out.println("large purchase");
            		break;
            case 4: System.out.println("xl purchase");
            		iabHelper.launchPurchaseFlow(this, "donate_xlarge", DonateActivity.this, "");
                    break;
        }
    }
    private void showToast(final String message) {

        // Posting to the UI thread lets showToast be called from any thread, since the toast must
        // be created and shown there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(toast != null)
                    toast.cancel();

                toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });

    }
}
