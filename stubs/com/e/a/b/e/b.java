package com.e.a.b.e;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/** Thin name for Universal Image Loader's ImageViewAware. */
public class b extends ImageViewAware {
    public b(ImageView imageView) {
        super(imageView);
    }
}
