package com.a.b.a;

import android.app.Application;

import com.a.b.m;

/** Stand-in for the leak detector's install call: hands back a watcher, watches nothing. */
public final class k {
    public static m a(Application application) {
        return new m();
    }
}
