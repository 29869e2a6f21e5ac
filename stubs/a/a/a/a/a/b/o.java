package a.a.a.a.a.b;

import android.content.Context;

import java.util.Collection;

/** Stand-in for the crash-reporting id manager: keeps the app id. */
public class o {
    public final String appId;

    public o(Context context, String appId, String installerPackage, Collection<?> kits) {
        this.appId = appId;
    }
}
