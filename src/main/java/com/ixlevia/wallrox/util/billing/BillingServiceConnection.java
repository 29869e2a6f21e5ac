/*
 * Finishes billing setup once the billing service binds. It stores the service on the IabHelper,
 * asks whether in-app purchases under API 3 are supported, marks setup done on success and reports
 * the outcome to the listener, unless the helper was disposed. Disconnecting clears the stored
 * service.
 */
package com.ixlevia.wallrox.util.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/** On connecting, checks that in-app billing (API 3) is supported and tells the setup listener. */
public class BillingServiceConnection implements ServiceConnection {

    private final IabHelper helper;
    private final OnIabSetupFinishedListener listener;

    public BillingServiceConnection(IabHelper helper, OnIabSetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A disposed helper ignores the connection, and the listener is never called.
        if (helper.disposed) return;
        helper.service = IInAppBillingService.Stub.asInterface(binder);
        IabResult result;
        try {
            int response = helper.service.isBillingSupported(3, helper.context.getPackageName(), "inapp");
            // Any non-zero code is passed on as the result's response.
            if (response != 0) {
                result = new IabResult(response, "Error checking for billing v3 support.");
            } else {
                // Only this path sets setupDone, which checkSetupDone requires before purchases.
                helper.setupDone = true;
                result = new IabResult(0, "Setup successful.");
            }
        } catch (RemoteException e) {
            // -1001 marks a remote failure while asking about support.
            result = new IabResult(-1001, "RemoteException while setting up in-app billing.");
        }
        listener.onIabSetupFinished(result);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.service = null;
    }
}
