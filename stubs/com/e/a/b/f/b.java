package com.e.a.b.f;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/** Thin name for Universal Image Loader's progress listener: a(current, total) in bytes. */
public abstract class b implements ImageLoadingProgressListener {

    public abstract void a(int current, int total);

    @Override
    public final void onProgressUpdate(String imageUri, View view, int current, int total) {
        a(current, total);
    }
}
