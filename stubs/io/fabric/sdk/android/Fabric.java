package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-reporting service's entry point (the service is not rebuilt here): the
 * first call keeps the kits it is given and logs that they started.
 */
public class Fabric {

    private static Fabric singleton;

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            // The kits are only logged, never stored or started.
            for (Kit kit : kits) {
                Log.i("CrashReporting", "started " + kit.getClass().getName());
            }
        }
        return singleton;
    }
}
