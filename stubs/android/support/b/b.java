package android.support.b;

import android.support.multidex.MultiDexApplication;

/** Thin name for multidex's MultiDexApplication. */
public class b extends MultiDexApplication {
}
