/*
 * Single-choice list callback that turns the picked row into a purchase choice on the
 * DonateActivity.
 */
package com.ixlevia.wallrox;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/** The donation chosen in the list: item i starts purchase choice i + 1. */
public class DonateOptionCallback implements MaterialDialog.ListCallbackSingleChoice {

    private final DonateActivity activity;

    public DonateOptionCallback(DonateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // List positions start at 0 while choices start at 1, so picking the first row, which = 0,
        // starts choice 1.
        activity.startPurchase(which + 1);
        // Returning true accepts the selection.
        return true;
    }
}
