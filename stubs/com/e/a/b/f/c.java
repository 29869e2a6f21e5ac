package com.e.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Thin name for Universal Image Loader's loading listener: a(uri) started, a(reason) failed, a(bitmap) done. */
public class c extends SimpleImageLoadingListener {

    public void a(String imageUri) {
    }

    public void a(com.e.a.b.a.b failReason) {
    }

    public void a(Bitmap loadedImage) {
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        a(imageUri);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        a(new com.e.a.b.a.b(failReason));
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        a(loadedImage);
    }
}
