package com.e.a.c;

import android.content.Context;
import android.content.pm.PackageManager;

/** Universal Image Loader's StorageUtils check: may the app write external storage? */
public final class e {
    public static boolean a(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED;
    }
}
