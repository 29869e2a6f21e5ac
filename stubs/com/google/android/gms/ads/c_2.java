package com.google.android.gms.ads;

/** Stand-in for an ad request and its builder. */
public final class c_2 {

    public static final class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
