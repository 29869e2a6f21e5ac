/*
 * Sets up the whole app at process start and provides static helpers to size and clear its caches.
 * onCreate starts crash reporting, leak watching and analytics, overrides the default fonts, and
 * asks the Muzei art source for the next artwork. It then picks a cache folder and initialises the
 * shared ImageLoader with a disk cache there. The static helpers read appContext, which onCreate
 * sets, so they must only run after it. Each helper builds its folder path from resource strings
 * under external storage.
 */
package com.ixlevia.wallrox;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.android.apps.muzei.api.MuzeiArtSource;
import com.ixlevia.wallrox.muzei.ArtSource;
import com.ixlevia.wallrox.util.FontHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import io.fabric.sdk.android.Fabric;

import java.io.File;

public class ThemeApp extends MultiDexApplication {

    private final String tag = "ThemeApp";
    /**
     * Set in onCreate, so getInstance returns null before then.
     */
    private static ThemeApp instance;
    /**
     * The shared loader singleton, configured at most once in onCreate.
     */
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Filled from the xxhdpi manifest URL string on each onCreate and read from outside this
     * class.
     */
    public static String wallpaperManifestUrl;
    /**
     * Read by getWallpaperFolderSize, clearWallpaperCache and getCacheSize. It is null until
     * onCreate runs.
     */
    private static Context appContext;
    public RefWatcher refWatcher;
    /**
     * The folder chosen in onCreate, used as the root of the ImageLoader disk cache.
     */
    private File storageDir;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set up crash reporting with its single kit
        Fabric.with(this, new Crashlytics());

        appContext = this.getApplicationContext();
        refWatcher = LeakCanary.install(this);
        wallpaperManifestUrl = this.getResources().getString(R.string.config_wallpaper_manifest_url_xxhdpi);
        instance = this;
        Context context = getApplicationContext();
        String desiredCacheDirName = context.getResources().getString(R.string.main_external_storage_folder) + "/" + context.getResources().getString(R.string.theme_external_storage_folder) + "/" + context.getResources().getString(R.string.cache_external_storage_folder);
        File cacheDir = null;
        // External storage is used only when it is mounted and the app may write to it.
        // Otherwise, or if the folder cannot be created, the internal cache dir is used. The path
        // is main/theme/cache folder names joined by "/".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), desiredCacheDirName);
        }
        // An existing folder is kept. A missing one is kept only if mkdirs succeeds. For example,
        // with storage unmounted cacheDir stays null, so the internal cache dir is used.
        if (cacheDir == null || (!cacheDir.exists() && !cacheDir.mkdirs())) {
            cacheDir = context.getCacheDir();
        }
        storageDir = cacheDir;

        // Replaces typefaces by name. Only DEFAULT_BOLD gets the Regular face; the other four get
        // Light.
        FontHelper.overrideFont(this, "DEFAULT", "Roboto-Light.ttf");
        FontHelper.overrideFont(this, "DEFAULT_BOLD", "Roboto-Regular.ttf");
        FontHelper.overrideFont(this, "MONOSPACE", "Roboto-Light.ttf");
        FontHelper.overrideFont(this, "SANS_SERIF", "Roboto-Light.ttf");
        FontHelper.overrideFont(this, "SERIF", "Roboto-Light.ttf");

        // Init Analytics
        Analytics.init(this);

        // On every app start, sends the built-in next-artwork command to the ArtSource service.
        Intent intent = new Intent(this, ArtSource.class);
        intent.setAction("com.google.android.apps.muzei.api.action.HANDLE_COMMAND");
        intent.putExtra("com.google.android.apps.muzei.api.extra.COMMAND_ID", MuzeiArtSource.BUILTIN_COMMAND_ID_NEXT_ARTWORK);
        startService(intent);

        /* Create default global config for UIL */
        Context appContext = getApplicationContext();
        // Configuration runs only while imageLoader.isInited() is false. clearCache() tests the same
        // call before touching the loader.
        if (!imageLoader.isInited()) {
            // Init UIL
            DisplayImageOptions.Builder defaultOptionsBuilder = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageOnLoading(R.drawable.app_ic_wallpaper_item_image)
                    .showImageForEmptyUri(R.drawable.app_ic_wallpaper_item_image)
                    .showImageOnFail(R.drawable.app_ic_wallpaper_item_error);

            // The loader uses three worker threads that take tasks in FIFO order. Its disk cache
            // has no size limit, lives in storageDir, and names files by the MD5 of each image
            // URI.
            ImageLoaderConfiguration.Builder globalConfigBuilder = new ImageLoaderConfiguration.Builder(appContext)
                    .threadPoolSize(3)
                    .threadPriority(3)
                    .diskCache(new UnlimitedDiskCache(storageDir))
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .writeDebugLogs()
                    .defaultDisplayImageOptions(defaultOptionsBuilder.build());

            // Build the configuration, filling in every part left unset
            imageLoader.init(globalConfigBuilder.build());
        }
    }

    public static synchronized ThemeApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Adds up the lengths of the folder's direct entries only, without descending into subfolders.
     * A missing folder makes listFiles return null, so the result is 0.
     */
    public static long getWallpaperFolderSize() {
        long size = 0;
        // This is the wallpaper folder, a sibling of the cache folder used in onCreate.
        File mCacheDir = new File(Environment.getExternalStorageDirectory(), appContext.getResources().getString(R.string.main_external_storage_folder) + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder) + "/" + appContext.getResources().getString(R.string.wallpaper_external_storage_folder));
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * The wallpaper folder itself is removed too, not just its contents. Any exception is caught
     * and passed to Crashlytics.logException.
     */
    public static void clearWallpaperCache() {
        try {
            File mCacheDir = new File(Environment.getExternalStorageDirectory(), appContext.getResources().getString(R.string.main_external_storage_folder) + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder) + "/" + appContext.getResources().getString(R.string.wallpaper_external_storage_folder));
            // A missing folder is skipped silently.
            if (mCacheDir.isDirectory()) {
                deleteRecursively(mCacheDir);
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Internal cache first, then the external cache folder. An exception in either goes to
     * Crashlytics.logException. The loader calls sit outside the try, so they still run after a failed
     * delete.
     */
    public static void clearCache(Context context) {
        try {
            // Deletes the internal cache dir itself as well as its contents.
            File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.isDirectory()) {
                deleteRecursively(cacheDir);
            }

            // The same external path onCreate tries for the loader's disk cache.
            File externalCacheDir = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.main_external_storage_folder) + "/" + context.getResources().getString(R.string.theme_external_storage_folder) + "/" + context.getResources().getString(R.string.cache_external_storage_folder));
            if (externalCacheDir.isDirectory()) {
                deleteRecursively(externalCacheDir);
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        // The guard avoids calling the loader before onCreate has configured it.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }

    public static long getCacheSize() {
        long size = 0;
        // Counts top-level entries of the internal cache, then adds the external cache folder.
        File[] appFiles = appContext.getCacheDir().listFiles();

        for (File file : appFiles) {
            size += file.length();
        }

        File mCacheDir = new File(Environment.getExternalStorageDirectory(), appContext.getResources().getString(R.string.main_external_storage_folder) + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder) + "/" + appContext.getResources().getString(R.string.cache_external_storage_folder));
        // A missing external folder gives null here, so only the internal total is returned.
        File[] files = mCacheDir.listFiles();

        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }

        return size;
    }

    /**
     * Works depth-first, deleting children before their parent, because File.delete fails on a
     * non-empty directory. It returns false at the first failure, leaving any later siblings in
     * place. A plain file skips the loop and is deleted directly.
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
