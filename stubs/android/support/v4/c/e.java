package android.support.v4.c;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/** Thin name for support-compat's ContextCompat permission check. */
public final class e {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
