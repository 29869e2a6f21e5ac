/*
 * Drives in-app billing purchases. launchPurchaseFlow requests a buy intent from the bound service
 * and starts it from the activity, and the activity's result must be passed to
 * handleActivityResult, which parses the purchase, verifies its signature and tells the stored
 * listener. A single async flag allows one operation at a time; it is set when a flow starts and
 * cleared on every failure path and when the result arrives. Setup must have finished through
 * BillingServiceConnection, which fills service and setupDone, before either call.
 */
package com.ixlevia.wallrox.util.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** In-app billing (API 3): the purchase flow and its result, checked against the app's public key. */
public class IabHelper {

    /**
     * Pairs the started buy intent with its result; any other request code is left to the caller.
     */
    private static final int PURCHASE_REQUEST_CODE = 10001;

    public Context context;
    public boolean debugLog;
    public boolean setupDone;
    public boolean disposed;
    public BillingServiceConnection serviceConnection;
    public IInAppBillingService service;
    public OnIabPurchaseFinishedListener purchaseListener;
    private final String base64PublicKey;
    private boolean asyncInProgress;
    /**
     * Empty until an operation starts; it is used only to name the running operation in the busy
     * error.
     */
    private String asyncOperation = "";

    public IabHelper(Context context, String base64PublicKey) {
        // The application context is kept, so the helper does not hold on to the activity.
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    public synchronized void flagStartAsync(String operation) {
        // A second operation while one runs throws rather than queueing, naming both operations.
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    public synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    public void launchPurchaseFlow(Activity activity, String sku, OnIabPurchaseFinishedListener listener, String extraData) {
        // The checks run in this order, not disposed, then set up, then claim the async flag, so a
        // rejected call leaves the flag untouched.
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        try {
            // Asks for API version 3 and the "inapp" type; the extra data is passed through to the
            // service.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, "inapp", extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != 0) {
                // Every failure clears the flag before telling the listener, so the listener can
                // start a new operation.
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored so that handleActivityResult, which runs later, knows whom to tell.
            purchaseListener = listener;
            // The result comes back to the activity's onActivityResult with this request code.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), PURCHASE_REQUEST_CODE,
                    new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(-1004, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(-1001, "Remote exception while starting purchase flow"), null);
        }
    }

    /** True when the result belongs to the purchase flow, which then tells its listener. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST_CODE) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // The flag is cleared before any listener call, whatever the outcome.
        flagEndAsync();
        OnIabPurchaseFinishedListener listener = purchaseListener;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(-1002, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as 0.
        int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // RESULT_OK with code 0 goes on to parsing and verifying; RESULT_OK with another code
        // passes that code on; a cancel gives -1005 and anything else -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == 0) {
            if (purchaseData == null || signature == null) {
                listener.onIabPurchaseFinished(new IabResult(-1008, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // Parsed before verifying so that a failure message can name the sku.
                purchase = new Purchase(purchaseData, signature);
            } catch (org.json.JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(-1002, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifyPurchase(purchaseData, signature)) {
                // The parsed purchase is still handed over, with -1003 marking it as unverified.
                listener.onIabPurchaseFinished(new IabResult(-1003, "Signature verification failed for sku " + purchase.sku), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(-1006, "Unknown purchase response."), null);
        }
        return true;
    }

    /** The purchase data is signed with the app's key; an undecodable key verifies nothing. */
    private boolean verifyPurchase(String signedData, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            // The key is decoded on every call; a bad key throws into the catch and fails
            // verification.
            sig.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // The failure is logged only when debugLog is on.
            if (debugLog) Log.d("IabHelper", "Purchase verification failed", e);
            return false;
        }
    }
}
