/*
 * Ends the activity it was given whenever the dialog it listens to is cancelled, for instance by
 * the back key.
 */
package com.ixlevia.wallrox;

import android.app.Activity;
import android.content.DialogInterface;

/** Cancelling the donation dialog closes the screen. */
public class DonateDialogCallback implements DialogInterface.OnCancelListener {

    private final Activity activity;

    public DonateDialogCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
