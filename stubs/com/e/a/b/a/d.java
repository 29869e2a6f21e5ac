package com.e.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/** Thin name for Universal Image Loader's ImageScaleType: a keeps the image at full size. */
public final class d {
    public static final ImageScaleType a = ImageScaleType.NONE;
}
