/*
 * Classifies the device's screen size and density into the named buckets used as resource
 * qualifiers.
 */
package com.ixlevia.wallrox.util;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceInfo {

    /** small, normal, large or xlarge. */
    public static String getScreenSize(Context context) {
        // Masking keeps only the size bits; undefined or unknown sizes fall to "normal".
        switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "normal";
        }
    }

    /** ldpi, mdpi, hdpi, xhdpi, xxhdpi or xxxhdpi. */
    public static String getDensity(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Each bucket takes everything up to its limit: 400 dpi is above 320 and at most 480, so
        // it gives "xxhdpi".
        if (dpi <= 120) return "ldpi";
        if (dpi <= 160) return "mdpi";
        if (dpi <= 240) return "hdpi";
        if (dpi <= 320) return "xhdpi";
        if (dpi <= 480) return "xxhdpi";
        return "xxxhdpi";
    }
}
