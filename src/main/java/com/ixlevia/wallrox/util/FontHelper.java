/*
 * Replaces one of Typeface's static typefaces by reflection with a font loaded from assets, so
 * later reads of that static get the asset font.
 */
package com.ixlevia.wallrox.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class FontHelper {

    /** Points the static Typeface field of that name (DEFAULT, SERIF, ...) at the asset font. */
    public static void overrideFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        // Loaded outside the try, so a failure to load the asset reaches the caller.
        Typeface font = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            // The target is null because the field is static; an unknown field name is only
            // logged.
            field.set(null, font);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.w("FontHelper", "Cannot override " + staticTypefaceFieldName, e);
        }
    }
}
