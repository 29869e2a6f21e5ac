/*
 * Stores a single licensed flag in a private SharedPreferences file named "license".
 */
package com.ixlevia.wallrox.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LicensePrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("license", Context.MODE_PRIVATE);
    }

    public static boolean isLicensed(Context context) {
        // Defaults to false when never written.
        return prefs(context).getBoolean("licensed", false);
    }

    public static void setLicensed(Context context, boolean licensed) {
        // apply writes to disk asynchronously, while the in-memory value changes at once.
        prefs(context).edit().putBoolean("licensed", licensed).apply();
    }
}
