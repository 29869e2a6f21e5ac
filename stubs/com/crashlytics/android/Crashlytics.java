package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/** Stand-in for the crash-reporting kit (the service is not rebuilt): it logs what it is given. */
public class Crashlytics extends Kit {

    private static final Crashlytics instance = new Crashlytics();
    public final CrashlyticsCore core = new CrashlyticsCore();

    /**
     * Never null here, even before Fabric.with, unlike the real kit lookup.
     */
    public static Crashlytics getInstance() {
        return instance;
    }

    public static void logException(Throwable throwable) {
        instance.core.logException(throwable);
    }
}
