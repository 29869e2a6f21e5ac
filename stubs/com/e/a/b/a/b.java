package com.e.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

/** Thin name for Universal Image Loader's FailReason: a is its type. */
public final class b {
    public final FailReason.FailType a;

    public b(FailReason reason) {
        a = reason.getType();
    }
}
