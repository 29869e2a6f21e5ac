package com.ixlevia.wallrox;

import a.a.a.a.a.b.o;
import a.a.a.a.a.c.k;
import a.a.a.a.c;
import a.a.a.a.f;
import a.a.a.a.i;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.b.b;

import com.a.b.m;
import com.e.a.b.a.g;
import com.e.a.b.c_2;
import com.e.a.b.d_2;
import com.e.a.b.e_2;
import com.e.a.c.d$1;
import com.e.a.c.e;
import com.ixlevia.wallrox.muzei.ArtSource;
import com.ixlevia.wallrox.util.FontHelper;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide setup. The static helpers below read appContext, which is set only in onCreate(),
 * so they must not run before it.
 */
public class ThemeApp extends b {

    private final String tag = "ThemeApp";
    private static ThemeApp instance;
    protected static d_2 imageLoader = d_2.a();
    public static String wallpaperManifestUrl;
    private static Context appContext;
    public m refWatcher;
    private File storageDir;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set up crash reporting with its single kit
        c.a_2 fabricBuilder = new c.a_2(this);
        i[] kits = {new com.b.a.a_2()};
        // Kits may be assigned only once, and a second assignment throws.
        if (fabricBuilder.b != null) {
            throw new IllegalStateException("Kits already set.");
        }
        fabricBuilder.b = kits;
        fabricBuilder.f = false;
        // Each default below fills only a field still null, so anything set earlier takes
        // precedence.
        if (fabricBuilder.c == null) {
            fabricBuilder.c = k.a();
        }
        if (fabricBuilder.d == null) {
            fabricBuilder.d = new Handler(Looper.getMainLooper());
        }
        if (fabricBuilder.e == null) {
            if (fabricBuilder.f) {
                fabricBuilder.e = new a.a.a.a.b();
            } else {
                fabricBuilder.e = new a.a.a.a.b((byte) 0);
            }
        }
        if (fabricBuilder.h == null) {
            fabricBuilder.h = fabricBuilder.a.getPackageName();
        }
        if (fabricBuilder.i == null) {
            fabricBuilder.i = f.d;
        }
        Map kitMap;
        if (fabricBuilder.b == null) {
            kitMap = new HashMap<>();
        } else {
            kitMap = c.a(Arrays.asList(fabricBuilder.b));
        }
        o idManager = new o(fabricBuilder.a, fabricBuilder.h, fabricBuilder.g, kitMap.values());
        c.a(new c(fabricBuilder.a, kitMap, fabricBuilder.c, fabricBuilder.d, fabricBuilder.e, fabricBuilder.f, fabricBuilder.i, idManager));

        // The static size and cleanup helpers read this without a null check.
        appContext = this.getApplicationContext();
        refWatcher = com.a.b.a.k.a(this);
        wallpaperManifestUrl = this.getResources().getString(R.string.config_wallpaper_manifest_url_xxhdpi);
        instance = this;
        Context context = getApplicationContext();
        String desiredCacheDirName = context.getResources().getString(R.string.main_external_storage_folder) + "/" + context.getResources().getString(R.string.theme_external_storage_folder) + "/" + context.getResources().getString(R.string.cache_external_storage_folder);
        File cacheDir = null;
        // External storage is used only when it is mounted and e.a(context) returns true.
        // Otherwise, or if the folder cannot be created, the internal cache dir is used. The path
        // is main/theme/cache folder names joined by "/".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && e.a(context)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), desiredCacheDirName);
        }
        if (cacheDir == null || (!cacheDir.exists() && !cacheDir.mkdirs())) {
            cacheDir = context.getCacheDir();
        }
        storageDir = cacheDir;

        // Every family maps to Roboto-Light except DEFAULT_BOLD, which gets Roboto-Regular.
        FontHelper.overrideFont(this, "DEFAULT", "Roboto-Light.ttf");
        FontHelper.overrideFont(this, "DEFAULT_BOLD", "Roboto-Regular.ttf");
        FontHelper.overrideFont(this, "MONOSPACE", "Roboto-Light.ttf");
        FontHelper.overrideFont(this, "SANS_SERIF", "Roboto-Light.ttf");
        FontHelper.overrideFont(this, "SERIF", "Roboto-Light.ttf");

        // Init Analytics
        Analytics.init(this);

        Intent intent = new Intent(this, ArtSource.class);
        intent.setAction("com.google.android.apps.muzei.api.action.HANDLE_COMMAND");
        intent.putExtra("com.google.android.apps.muzei.api.extra.COMMAND_ID", 1001);
        // Sent on every process start, not only on first install.
        startService(intent);

        /* Create default global config for UIL */
        Context appContext = getApplicationContext();
        // Configuration runs only while imageLoader.b() is false. clearCache() tests the same call
        // before touching the loader.
        if (!imageLoader.b()) {
            // Init UIL
            c_2.a_2 defaultOptionsBuilder = new c_2.a_2();
            defaultOptionsBuilder.g = true;
            defaultOptionsBuilder.h = true;
            defaultOptionsBuilder.i = true;
            defaultOptionsBuilder.j = com.e.a.b.a.d.a;
            defaultOptionsBuilder = defaultOptionsBuilder.a(Bitmap.Config.ARGB_8888);
            defaultOptionsBuilder.a = R.drawable.app_ic_wallpaper_item_image;
            defaultOptionsBuilder.b = R.drawable.app_ic_wallpaper_item_image;
            defaultOptionsBuilder.c = R.drawable.app_ic_wallpaper_item_error;

            e_2.a_2 globalConfigBuilder = new e_2.a_2(appContext);
            if (globalConfigBuilder.c != null || globalConfigBuilder.d != null) {
                com.e.a.c.c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            globalConfigBuilder.g_3 = 3;
            if (globalConfigBuilder.c != null || globalConfigBuilder.d != null) {
                com.e.a.c.c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            globalConfigBuilder.h = 3;
            com.e.a.a.a.a.b diskCache = new com.e.a.a.a.a.b(storageDir);
            if (globalConfigBuilder.l > 0L || globalConfigBuilder.m > 0) {
                com.e.a.c.c.c("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
            }
            if (globalConfigBuilder.p != null) {
                com.e.a.c.c.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
            }
            // storageDir is already resolved above, so the disk cache always points at the
            // external folder or the internal fallback.
            globalConfigBuilder.o = diskCache;
            com.e.a.a.a.b.c fileNameGenerator = new com.e.a.a.a.b.c();
            if (globalConfigBuilder.o != null) {
                com.e.a.c.c.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
            }
            globalConfigBuilder.p = fileNameGenerator;
            int processingOrder = g.a;
            if (globalConfigBuilder.c != null || globalConfigBuilder.d != null) {
                com.e.a.c.c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            globalConfigBuilder.j = processingOrder;
            globalConfigBuilder.t = true;
            globalConfigBuilder.s = defaultOptionsBuilder.a();

            // Build the configuration, filling in every part left unset
            d_2 loader = d_2.a();
            // Executors left null are built from g_3, h and j, so those must be assigned before
            // this point. A non-null executor sets e or f instead.
            if (globalConfigBuilder.c == null) {
                globalConfigBuilder.c = com.e.a.b.a_2.a(globalConfigBuilder.g_3, globalConfigBuilder.h, globalConfigBuilder.j);
            } else {
                globalConfigBuilder.e = true;
            }
            if (globalConfigBuilder.d == null) {
                globalConfigBuilder.d = com.e.a.b.a_2.a(globalConfigBuilder.g_3, globalConfigBuilder.h, globalConfigBuilder.j);
            } else {
                globalConfigBuilder.f = true;
            }
            if (globalConfigBuilder.o == null) {
                if (globalConfigBuilder.p == null) {
                    globalConfigBuilder.p = new com.e.a.a.a.b.b();
                }
                globalConfigBuilder.o = com.e.a.b.a_2.a(globalConfigBuilder.b, globalConfigBuilder.p, globalConfigBuilder.l, globalConfigBuilder.m);
            }
            if (globalConfigBuilder.n == null) {
                Context builderContext = globalConfigBuilder.b;
                int memoryCacheSize = globalConfigBuilder.k;
                // Example: a memory class of 64 gives 64 × 1048576 / 8 = 8388608 bytes, which is 8
                // MB.
                if (memoryCacheSize == 0) {
                    // An eighth of the app's memory class, using the large heap where granted
                    ActivityManager activityManager = (ActivityManager) builderContext.getSystemService("activity");
                    int memoryClass = activityManager.getMemoryClass();
                    memoryCacheSize = (Build.VERSION.SDK_INT >= 11
                            && (builderContext.getApplicationInfo().flags & 0x100000) != 0
                            ? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
                }
                globalConfigBuilder.n = new com.e.a.a.b.a.b(memoryCacheSize);
            }
            if (globalConfigBuilder.i) {
                globalConfigBuilder.n = new com.e.a.a.b.a.a_2(globalConfigBuilder.n, new d$1());
            }
            if (globalConfigBuilder.q == null) {
                Context builderContext = globalConfigBuilder.b;
                globalConfigBuilder.q = new com.e.a.b.d.a_2(builderContext);
            }
            if (globalConfigBuilder.r == null) {
                boolean decoderFlag = globalConfigBuilder.t;
                globalConfigBuilder.r = new com.e.a.b.b.a_2(decoderFlag);
            }
            if (globalConfigBuilder.s == null) {
                globalConfigBuilder.s = new c_2.a_2().a();
            }
            // The configuration is handed over only after every null field above has a default.
            loader.a(new e_2(globalConfigBuilder, (byte) 0));
        }
    }

    public static synchronized ThemeApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Sums only direct children of the wallpaper folder, so a subfolder adds its own length, not
     * its contents. A missing or unreadable folder gives 0.
     */
    public static long getWallpaperFolderSize() {
        long size = 0;
        File mCacheDir = new File(Environment.getExternalStorageDirectory(), appContext.getResources().getString(R.string.main_external_storage_folder) + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder) + "/" + appContext.getResources().getString(R.string.wallpaper_external_storage_folder));
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size + (0);
    }

    /**
     * The wallpaper folder itself is removed too, not just its contents. Any exception is caught
     * and passed to com.b.a.a_2.a.
     */
    public static void clearWallpaperCache() {
        try {
            File mCacheDir = new File(Environment.getExternalStorageDirectory(), appContext.getResources().getString(R.string.main_external_storage_folder) + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder) + "/" + appContext.getResources().getString(R.string.wallpaper_external_storage_folder));
            if (mCacheDir.isDirectory()) {
                deleteRecursively(mCacheDir);
            }
        } catch (Exception ex) {
            com.b.a.a_2.a(ex);
        }
    }

    /**
     * Internal cache first, then the external cache folder. An exception in either goes to
     * com.b.a.a_2.a. The loader calls sit outside the try, so they still run after a failed
     * delete.
     */
    public static void clearCache(Context context) {
        try {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.isDirectory()) {
                deleteRecursively(cacheDir);
            }

            File externalCacheDir = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.main_external_storage_folder) + "/" + context.getResources().getString(R.string.theme_external_storage_folder) + "/" + context.getResources().getString(R.string.cache_external_storage_folder));
            if (externalCacheDir.isDirectory()) {
                deleteRecursively(externalCacheDir);
            }
        } catch (Exception ex) {
            com.b.a.a_2.a(ex);
        }
        if (d_2.a().b()) {
            d_2.a().d();
            d_2.a().f();
        }
    }

    /**
     * Counts only direct children of the internal cache and the external cache folder. A missing
     * external folder adds nothing.
     */
    public static long getCacheSize() {
        long size = 0;
        File[] appFiles = appContext.getCacheDir().listFiles();

        for (File file : appFiles) {
            size += file.length();
        }

        File mCacheDir = new File(Environment.getExternalStorageDirectory(), appContext.getResources().getString(R.string.main_external_storage_folder) + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder) + "/" + appContext.getResources().getString(R.string.cache_external_storage_folder));
        File[] files = mCacheDir.listFiles();

        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }

        return size;
    }

    /**
     * The directory is deleted last, after its children, because a non-empty directory cannot be
     * removed. The first failed child stops the walk and returns false, leaving the remaining
     * entries in place.
     */
    private static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteRecursively(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
