/*
 * Keeps MainActivity behind a license check. onCreate picks a dialog theme, then either forwards
 * straight to MainActivity or calls checkLicense. It forwards without checking when the license
 * resource is not 1, or when a license was stored on an earlier run. checkLicense builds a
 * LicenseChecker that later reports back through allow, dontAllow or applicationError. allow
 * stores the licensed flag and forwards. The other two callbacks show a dialog that can retry the
 * check, open the store page, or close the activity.
 */
package com.ixlevia.wallrox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.analytics.HitBuilders;
import com.ixlevia.wallrox.licensing.LicenseChecker;
import com.ixlevia.wallrox.licensing.LicenseCheckerCallback;
import com.ixlevia.wallrox.licensing.LicensePolicy;
import com.ixlevia.wallrox.licensing.SaltedObfuscator;
import com.ixlevia.wallrox.util.LicensePrefs;
import com.ixlevia.wallrox.util.ThemeHelper;

/**
 * The activity passes itself as the callback in checkLicense, so the check's result arrives
 * through the three overridden methods below.
 */
public class LicenseActivity extends Activity implements LicenseCheckerCallback {

    // Salt for the license cache obfuscator
    private static final byte[] salt = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Stays null unless checkLicense has run, which is why onDestroy tests it. Each retry replaces
     * it with a new checker.
     */
    private LicenseChecker licenseChecker;

    /**
     * Set once in onCreate, before any check can start, and read by showUnlicensedDialog.
     */
    Theme dialogTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        // Theme index 0 gives the light dialog theme. Any other value gives the dark one.
        if (ThemeHelper.getCurrentTheme(LicenseActivity.this) == 0) {
            dialogTheme = Theme.LIGHT;
        } else {
            dialogTheme = Theme.DARK;
        }

        // This flag is written by allow, so after one successful check later launches skip the
        // check.
        Boolean wasLicensed = LicensePrefs.isLicensed(this);

        // The value 1 marks a build that checks licenses. Any other value forwards at once,
        // whatever the stored flag says.
        if (this.getResources().getInteger(R.integer.license) == 1) {
            //LICENSED BUILD
            if (wasLicensed) {
                //WAS LICENSED
                Intent i = new Intent(this, MainActivity.class);
                // CLEAR_TOP removes activities above an existing MainActivity in the task. The
                // finish call keeps Back from returning to this screen.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {
                //NOT YET VALIDATED
                checkLicense();
            }
        } else {
            // Same forward as the licensed branch, with no check and no LICENSED extra.
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a UI/Open event labelled license each time the activity becomes visible.
        Analytics.getInstance().getTracker(Analytics.Target.APP)
                .send(new HitBuilders.EventBuilder("UI", "Open").setLabel("license").build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null on the paths that forward without checking.
        if (licenseChecker != null) licenseChecker.onDestroy();
    }

    private void checkLicense() {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        licenseChecker = new LicenseChecker(this, new LicensePolicy(this, new SaltedObfuscator(salt, getPackageName(), deviceId)), "YOUR_BASE64_PUBLIC_KEY");
        // Returns before the result is known. The outcome comes later through allow, dontAllow or
        // applicationError.
        licenseChecker.checkAccess(this);
    }

    @Override
    public final void allow(int policyReason) {

        Integer.toString(policyReason);

        if (isFinishing()) {
            // Don't update UI if Activity is finishing.
            return;
        }

        // Persisting this flag makes the next onCreate forward without calling checkLicense.
        LicensePrefs.setLicensed(this, true);
        // Should allow user access.

        Intent i = new Intent(this, MainActivity.class);
        // Only this path adds LICENSED = 1. The forwards in onCreate send no extra.
        i.putExtra("LICENSED", 1);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public final void dontAllow(int policyReason) {

        Integer.toString(policyReason);

        if (isFinishing()) {
            // Don't update UI if Activity is finishing.
            return;
        }

        // Any reason other than 291 leads to the Buy version of the dialog.
        boolean retry = false;
        // 291 means the check may be retried
        if (policyReason == 291) {
            retry = true;
        }

        showUnlicensedDialog(retry);
    }

    @Override
    public final void applicationError(int data) {

        Integer.toString(data);

        if (isFinishing()) {
            // Don't update UI if Activity is finishing.
            return;
        }

        // Same choice as in dontAllow: the error code 291 offers Retry, anything else offers Buy.
        boolean retry = false;
        // 291 means the check may be retried
        if (data == 291) {
            retry = true;
        }

        showUnlicensedDialog(retry);
    }

    /**
     * retry picks the positive label and body: Retry with the retry body, or Buy with the plain
     * body. The negative Cancel button is the same in both.
     */
    private void showUnlicensedDialog(final boolean retry) {
        new MaterialDialog.Builder(this)
                .title(R.string.unlicensed_dialog_title)
                .iconRes(R.mipmap.theme_icon)
                .theme(dialogTheme)
                .positiveText(retry ? R.string.retry : R.string.buy)
                .content(retry ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public final void onPositive(MaterialDialog dialog) {
                        if (retry) {
                            // checkLicense is posted to the UI thread, where it builds a fresh
                            // checker and starts another check.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkLicense();
                                }
                            });
                        } else {
                            // Opens the app's store listing, built from the package name, and then
                            // closes this activity.
                            Intent marketIntent = new Intent("android.intent.action.VIEW",
                                    Uri.parse("http://market.android.com/details?id=" + getPackageName()));
                            startActivity(marketIntent);
                            finish();
                        }
                    }

                    @Override
                    public final void onNegative(MaterialDialog dialog) {
                        // Cancel closes the activity without starting MainActivity.
                        finish();
                    }
                }).build().show();
    }
}
