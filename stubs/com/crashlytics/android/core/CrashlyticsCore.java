package com.crashlytics.android.core;

import android.util.Log;

/** Stand-in for the crash-reporting core: it logs the exceptions it is given. */
public final class CrashlyticsCore {
    public void logException(Throwable throwable) {
        Log.w("CrashReporting", "logged exception", throwable);
    }
}
