package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;

/** Thin name for material-dialogs' builder of a single-choice list dialog. */
public class k extends MaterialDialog.Builder {

    public k(Context context) {
        super(context);
    }

    public k a(String title) {
        title(title);
        return this;
    }

    public k a(String[] items) {
        items((CharSequence[]) items);
        return this;
    }

    public k a(int selectedIndex, MaterialDialog.ListCallbackSingleChoice callback) {
        itemsCallbackSingleChoice(selectedIndex, callback);
        return this;
    }

    public k a(DialogInterface.OnCancelListener listener) {
        cancelListener(listener);
        return this;
    }

    public k c(int positive) {
        positiveText(positive);
        return this;
    }

    public k e(ae dialogTheme) {
        theme(dialogTheme.theme);
        return this;
    }

    public MaterialDialog i() {
        return build();
    }
}
