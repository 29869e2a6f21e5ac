package com.e.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.concurrent.Executor;

/** Thin name for Universal Image Loader's ImageLoaderConfiguration, built from its builder's fields. */
public final class e_2 {

    final ImageLoaderConfiguration configuration;

    public e_2(a_2 builder, byte unused) {
        ImageLoaderConfiguration.Builder real = new ImageLoaderConfiguration.Builder(builder.b)
                .taskExecutor(builder.c).taskExecutorForCachedImages(builder.d)
                .memoryCache(builder.n).diskCache(builder.o)
                .imageDownloader(builder.q).imageDecoder(builder.r)
                .defaultDisplayImageOptions(builder.s.options);
        if (builder.t) {
            real.writeDebugLogs();
        }
        configuration = real.build();
    }

    public static final class a_2 {
        public final Context b;
        public Executor c, d;
        public boolean e, f;
        public int g_3 = 3;
        public int h = 3;
        public boolean i;
        public int j = com.e.a.b.a.g.a;
        public int k;
        public long l;
        public int m;
        public MemoryCache n;
        public DiskCache o;
        public FileNameGenerator p;
        public ImageDownloader q;
        public ImageDecoder r;
        public c_2 s;
        public boolean t;

        public a_2(Context context) {
            b = context.getApplicationContext();
        }
    }
}
