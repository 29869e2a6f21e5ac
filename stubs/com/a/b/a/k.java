package com.a.b.a;

import android.app.Application;

import com.a.b.m;
import com.squareup.leakcanary.LeakCanary;

/** Thin name for LeakCanary's install call. */
public final class k {
    public static m a(Application application) {
        return new m(LeakCanary.install(application));
    }
}
