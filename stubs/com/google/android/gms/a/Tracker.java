package com.google.android.gms.a;

import android.util.Log;

import java.util.Map;

/** Stand-in for the analytics tracker (the service is not rebuilt): a(hit) logs the hit. */
public final class Tracker {

    private final String trackingId;

    public Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(Map<String, String> hit) {
        Log.i("Analytics", trackingId + " " + hit);
    }
}
