/*
 * Tests DonateActivity's billing against Store, a scripted billing service bound in place of the
 * store's. With no service, setup fails and a toast reports it. Otherwise a chosen amount becomes
 * a SKU request, and the test drives the buy screen's result by hand. Store records every SKU
 * requested and every token consumed, so the tests read the flow from those two lists. open must
 * wire the bind intent before the activity is built, and choose selects an item in the amount
 * dialog and confirms it.
 */
package com.ixlevia.wallrox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DonateActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Plays the store: hands each call on to the unpaid stand-in, or opens a buy screen. */
    static class Store extends IInAppBillingService.Stub {
        /**
         * Wraps UnpaidBillingService's binder in the billing interface, so Store can forward calls
         * to it in-process.
         */
        final IInAppBillingService unpaid = IInAppBillingService.Stub.asInterface(new UnpaidBillingService().onBind(null));
        final List<String> skus = new ArrayList<>();
        final List<String> consumed = new ArrayList<>();
        /**
         * When true, getBuyIntent answers with its own PendingIntent instead of forwarding. The
         * activity then goes on to launch a buy screen, whose result the test supplies through
         * onActivityResult.
         */
        boolean opensBuyScreen;

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
            return unpaid.isBillingSupported(apiVersion, packageName, type);
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload)
                throws RemoteException {
            // Recorded before the branch, so every request is logged whichever way it is answered.
            skus.add(sku);
            if (!opensBuyScreen) return unpaid.getBuyIntent(apiVersion, packageName, sku, type, payload);
            Bundle answer = new Bundle();
            // A PendingIntent needs a mutability flag on SDK 31 and above, and the buy action is
            // arbitrary because the test answers for the screen.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String token) throws RemoteException {
            // Logged before forwarding, so tests can assert that no consume was attempted.
            consumed.add(token);
            return unpaid.consumePurchase(apiVersion, packageName, token);
        }
    }

    /**
     * Passing null registers nothing, so the bind fails. Otherwise the package manager learns a
     * service for the bind action in the store's package, and bindService for that intent hands
     * back Store's binder.
     */
    private DonateActivity open(Store store) {
        if (store != null) {
            String action = "com.android.vending.billing.InAppBillingService.BIND";
            ComponentName service = new ComponentName("com.android.vending", UnpaidBillingService.class.getName());
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
            shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(action));
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(action).setPackage("com.android.vending"), service, store);
        }
        DonateActivity activity = Robolectric.buildActivity(DonateActivity.class).setup().get();
        // Idling lets the service connection and billing setup finish before the test inspects the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * item is the zero-based index in the amount dialog, and the tests map indexes 0, 1 and 2 to
     * donate_small, donate_medium and donate_large.
     */
    private static void choose(int item) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(item);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idling after the click lets the resulting billing calls and callbacks run before the
        // caller checks Store.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noBillingServiceTellsTheUser() {
        DonateActivity activity = open(null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("In-app billing is unavailable: "));
        // IabResult appends the response code to its message, so the toast ends with the setup
        // failure's code, 3.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(response: 3)"));
        assertTrue(!activity.iabHelper.setupDone);
    }

    @Test
    public void secondAmountBuysMediumAndTheUnpaidAnswerEndsTheFlow() {
        Store store = new Store();
        DonateActivity activity = open(store);
        // Setup completes because open bound Store before the activity was built.
        assertTrue(activity.iabHelper.setupDone);

        choose(1);
        assertEquals("[donate_medium]", store.skus.toString());
        // The forwarded answer ends the flow without starting any buy screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The flow has ended, so another one may start.
        activity.startPurchase(4);
        // startPurchase takes its own index rather than the dialog's, and 4 requests
        // donate_xlarge.
        assertEquals("[donate_medium, donate_xlarge]", store.skus.toString());
        // Nothing was bought, so nothing may be consumed.
        assertTrue(store.consumed.isEmpty());
    }

    @Test
    public void cancelledBuyScreenEndsQuietly() {
        Store store = new Store();
        store.opensBuyScreen = true;
        DonateActivity activity = open(store);
        choose(2);
        assertEquals("[donate_large]", store.skus.toString());

        // Delivers a cancelled result under request code 10001, as the system would after the buy
        // screen closed.
        activity.onActivityResult(10001, Activity.RESULT_CANCELED, new Intent());
        // A cancel shows no toast at all.
        assertNull(ShadowToast.getLatestToast());
        // A new request proves the cancel ended the flow. startPurchase(2) asks for donate_medium,
        // whereas dialog item 2 asked for donate_large.
        activity.startPurchase(2);
        assertEquals("[donate_large, donate_medium]", store.skus.toString());
    }

    @Test
    public void purchaseThatFailsVerificationIsRefused() {
        Store store = new Store();
        store.opensBuyScreen = true;
        DonateActivity activity = open(store);
        choose(0);
        assertEquals("[donate_small]", store.skus.toString());

        // Well-formed purchase data is paired with a signature that does not verify against it, so
        // the purchase must be refused before any consume.
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"donate_small\",\"purchaseToken\":\"t1\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        activity.onActivityResult(10001, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        // The failure toast reports the verification error, and the empty consumed list shows no
        // token was spent.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing: Signature verification failed"));
        assertTrue(store.consumed.isEmpty());
    }
}
