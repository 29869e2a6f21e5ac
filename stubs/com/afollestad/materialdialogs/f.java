package com.afollestad.materialdialogs;

import android.content.Context;
import android.view.View;

/** Thin name for material-dialogs' MaterialDialog, with its builder and two-button callback. */
public class f extends MaterialDialog {

    protected f(a_2 builder) {
        super(builder);
    }

    public final View e() {
        return getCustomView();
    }

    public static class a_2 extends MaterialDialog.Builder {

        public a_2(Context context) {
            super(context);
        }

        public a_2 a(int title) {
            title(title);
            return this;
        }

        public a_2 a(CharSequence title) {
            title(title);
            return this;
        }

        public a_2 b(int icon) {
            iconRes(icon);
            return this;
        }

        public a_2 c(int content) {
            content(content);
            return this;
        }

        public a_2 b(CharSequence content) {
            content(content);
            return this;
        }

        public a_2 d(int positive) {
            positiveText(positive);
            return this;
        }

        public a_2 d(CharSequence negative) {
            negativeText(negative);
            return this;
        }

        public a_2 b() {
            negativeText("cancel");
            return this;
        }

        public a_2 c() {
            cancelable(false);
            return this;
        }

        public a_2 a(int layout, boolean wrapInScrollView) {
            customView(layout, wrapInScrollView);
            return this;
        }

        public a_2 a(final b callback) {
            onPositive(new SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    callback.a((f) dialog);
                }
            });
            onNegative(new SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    callback.b((f) dialog);
                }
            });
            return this;
        }

        public a_2 e(int dialogTheme) {
            theme(dialogTheme == i.a ? Theme.LIGHT : Theme.DARK);
            return this;
        }

        public f d() {
            return new f(this);
        }
    }

    /** a() runs on the positive button, b() on the negative one. */
    public abstract static class b {
        public void a(f dialog) {
        }

        public void b(f dialog) {
        }
    }
}
