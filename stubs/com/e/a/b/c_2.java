package com.e.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/** Thin name for Universal Image Loader's DisplayImageOptions, built from its builder's fields. */
public final class c_2 {

    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static final class a_2 {
        /** Image resources while loading, for an empty uri, on failure. */
        public int a, b, c;
        /** Reset the view before loading, cache in memory, cache on disk. */
        public boolean g, h, i;
        public ImageScaleType j = ImageScaleType.IN_SAMPLE_POWER_OF_2;
        private Bitmap.Config config = Bitmap.Config.ARGB_8888;

        public a_2 a(Bitmap.Config bitmapConfig) {
            config = bitmapConfig;
            return this;
        }

        public c_2 a() {
            return new c_2(new DisplayImageOptions.Builder()
                    .showImageOnLoading(a).showImageForEmptyUri(b).showImageOnFail(c)
                    .resetViewBeforeLoading(g).cacheInMemory(h).cacheOnDisk(i)
                    .imageScaleType(j).bitmapConfig(config).build());
        }
    }
}
