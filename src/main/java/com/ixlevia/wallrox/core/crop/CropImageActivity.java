/*
 * Crop screen that extends the crop library's activity and, on leaving, reads the saved crop file,
 * scales it to the width and height in CropSettings and sets the result as the system wallpaper.
 */
package com.ixlevia.wallrox.core.crop;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.ixlevia.wallrox.core.CropSettings;

import java.io.IOException;

/**
 * The crop screen. The activity that starts it has finished, so once the crop is saved this
 * screen sets it as the wallpaper at the target size.
 */
public class CropImageActivity extends com.soundcloud.android.crop.CropImageActivity {

    @Override
    public void finish() {
        Uri output = getIntent().getParcelableExtra("output");
        // The file is decoded only while saving and with an output URI present; otherwise, or if
        // decoding fails, nothing is set.
        Bitmap cropped = isSaving() && output != null ? BitmapFactory.decodeFile(output.getPath()) : null;
        if (cropped != null) {
            try {
                WallpaperManager.getInstance(this).setBitmap(
                        Bitmap.createScaledBitmap(cropped, CropSettings.width, CropSettings.height, true));
            } catch (IOException e) {
                // A failed wallpaper write is logged and the screen still closes.
                Crashlytics.logException(e);
            }
        }
        super.finish();
    }
}
