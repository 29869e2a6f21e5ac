/*
 * Wraps a new Intent whose data is the source image URI.
 */
package com.ixlevia.wallrox.core.crop;

import android.content.Intent;
import android.net.Uri;

public class CropIntentBuilder {

    public final Intent intent = new Intent();

    public CropIntentBuilder(Uri source) {
        intent.setData(source);
    }
}
