package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the analytics hit builders. */
public final class f {

    /** An event: category, action, then a(label), then a() builds the hit. */
    public static final class a_2 {
        private final Map<String, String> hit = new HashMap<>();

        public a_2(String category, String action) {
            hit.put("category", category);
            hit.put("action", action);
        }

        public a_2 a(String label) {
            hit.put("label", label);
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<>(hit);
        }
    }
}
