package com.e.a.c;

import com.nostra13.universalimageloader.utils.L;

/** Thin name for Universal Image Loader's logger L: c() warns. */
public final class c {
    public static void c(String message) {
        L.w(message);
    }
}
