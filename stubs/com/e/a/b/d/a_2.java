package com.e.a.b.d;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/** Thin name for Universal Image Loader's BaseImageDownloader. */
public class a_2 extends BaseImageDownloader {
    public a_2(Context context) {
        super(context);
    }

    public InputStream a(String imageUri, Object extra) throws IOException {
        return getStream(imageUri, extra);
    }
}
