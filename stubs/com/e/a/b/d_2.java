package com.e.a.b;

import com.e.a.b.f.b;
import com.e.a.b.f.c;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/** Thin name for Universal Image Loader's ImageLoader singleton. */
public final class d_2 {

    private static final d_2 instance = new d_2();
    private final ImageLoader loader = ImageLoader.getInstance();
    /** The display engine: b() cancels the task of a view. */
    public final Engine c_3 = new Engine();

    public static d_2 a() {
        return instance;
    }

    public boolean b() {
        return loader.isInited();
    }

    public void a(e_2 configuration) {
        loader.init(configuration.configuration);
    }

    public void d() {
        loader.clearMemoryCache();
    }

    public void f() {
        loader.clearDiskCache();
    }

    public DiskCache e() {
        return new DiskCache();
    }

    public void a(String uri, com.e.a.b.e.b imageAware, c_2 options, c listener, b progressListener) {
        loader.displayImage(uri, imageAware, options == null ? null : options.options, listener, progressListener);
    }

    public final class Engine {
        public void b(com.e.a.b.e.b imageAware) {
            loader.cancelDisplayTask(imageAware);
        }
    }

    public final class DiskCache {
        /** The cached file of the uri, or null. */
        public File a(String uri) {
            return loader.getDiskCache().get(uri);
        }
    }
}
