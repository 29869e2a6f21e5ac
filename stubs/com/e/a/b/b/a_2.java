package com.e.a.b.b;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/** Thin name for Universal Image Loader's BaseImageDecoder. */
public class a_2 extends BaseImageDecoder {
    public a_2(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
