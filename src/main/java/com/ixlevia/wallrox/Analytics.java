/*
 * Hands out one analytics Tracker per Target, creating each on first request and returning the
 * same object afterwards. init must run before getInstance, which returns null until then; every
 * entry point is synchronized, so threads share the single instance and its tracker map.
 */
package com.ixlevia.wallrox;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;
import java.util.Map;

public class Analytics {

    public enum Target {
        APP
    }

    private static Analytics instance;
    private final Map<Target, Tracker> trackers = new EnumMap<>(Target.class);
    private final String packageName;

    private Analytics(Context context) {
        packageName = context.getPackageName();
    }

    /**
     * Only the first call builds the instance; a later call with another Context is ignored.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new Analytics(context);
        }
    }

    public static synchronized Analytics getInstance() {
        return instance;
    }

    public synchronized Tracker getTracker(Target target) {
        Tracker tracker = trackers.get(target);
        if (tracker == null) {
            // The tracker name is the package name, a slash and the constant's name, ending in
            // "/APP" for APP.
            tracker = new Tracker(packageName + "/" + target.name());
            trackers.put(target, tracker);
        }
        return tracker;
    }
}
