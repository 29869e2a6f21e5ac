package com.e.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/** Thin name for Universal Image Loader's LruMemoryCache. */
public class b extends LruMemoryCache {
    public b(int maxSize) {
        super(maxSize);
    }
}
