package com.f.a;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/** Thin name for systembartint's SystemBarTintManager: a() tints the status bar, b() the navigation bar. */
public class a_2 extends SystemBarTintManager {

    public a_2(Activity activity) {
        super(activity);
    }

    public void a() {
        setStatusBarTintEnabled(true);
    }

    public void b() {
        setNavigationBarTintEnabled(true);
    }
}
