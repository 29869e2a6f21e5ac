/*
 * Tests how LicenseActivity answers each licensing outcome: a refusal from a bound
 * RefusingLicensingService, no licensing service at all, and a licence already stored in
 * LicensePrefs. launch builds the activity and idles the main looper, so the check's reply can
 * raise its dialog. dialog returns whichever dialog is newest. Each test presses a button, then
 * checks what the activity started and whether it is finishing.
 */
package com.ixlevia.wallrox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.licensing.RefusingLicensingService;
import com.ixlevia.wallrox.util.LicensePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private LicenseActivity launch() {
        LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Registers a service for the licensing action in the store's package and makes bindService
     * for that intent return RefusingLicensingService's binder. It must run before launch, so the
     * check finds it.
     */
    private void installRefusingService() {
        String action = "com.android.vending.licensing.ILicensingService";
        ComponentName service = new ComponentName("com.android.vending", RefusingLicensingService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage("com.android.vending"), service,
                new RefusingLicensingService().onBind(null));
    }

    @Test
    public void refusalOffersBuyWhichOpensTheStorePage() {
        installRefusingService();
        LicenseActivity activity = launch();

        // A refusal labels the positive button Buy.
        assertEquals("Buy", dialog().getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is a view intent for the app's own package id.
        assertEquals("http://market.android.com/details?id=com.ixlevia.wallrox", store.getDataString());
        assertTrue(activity.isFinishing());
        // Pressing Buy stores no licence, so the flag stays false.
        assertTrue(!LicensePrefs.isLicensed(app));
    }

    @Test
    public void secondButtonOnlyCloses() {
        installRefusingService();
        LicenseActivity activity = launch();

        // The negative button finishes the activity and starts nothing.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noLicensingServiceOffersRetryWhichChecksAgain() {
        // With no service installed the check cannot bind, and the dialog offers Retry.
        launch();
        MaterialDialog first = dialog();
        assertEquals("Retry", first.getActionButton(DialogAction.POSITIVE).getText().toString());

        first.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Retry runs the check again, which raises a fresh dialog instead of reusing the first
        // one.
        assertTrue(dialog() != first);
        assertEquals("Retry", dialog().getActionButton(DialogAction.POSITIVE).getText().toString());
    }

    @Test
    public void storedLicenceStartsMainActivityAtOnce() {
        // A stored licence skips the check entirely: MainActivity starts, the activity finishes,
        // and no dialog is ever shown.
        LicensePrefs.setLicensed(app, true);
        LicenseActivity activity = launch();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
