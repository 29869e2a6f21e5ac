/*
 * Picks the light or dark style from an integer resource, sets it on an activity, then sets a
 * 32-bit window format. applyTheme(activity) has to run before the activity inflates its views.
 */
package com.ixlevia.wallrox.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;

import com.ixlevia.wallrox.R;

public class ThemeHelper {

    /** The app's theme number: 0 is light, any other value dark. */
    public static int getCurrentTheme(Context context) {
        return context.getResources().getInteger(R.integer.themetype);
    }

    public static void applyTheme(Activity activity, int theme) {
        // 0 selects the light style; every other value, such as 1 or -1, selects dark.
        activity.setTheme(theme == 0 ? R.style.AppTheme_Light : R.style.AppTheme_Dark);
    }

    public static void applyTheme(Activity activity) {
        applyTheme(activity, getCurrentTheme(activity));
        applyDefaults(activity);
    }

    /** Full-colour windows, so wallpapers are not dithered. */
    public static void applyDefaults(Activity activity) {
        activity.getWindow().setFormat(PixelFormat.RGBA_8888);
    }
}
