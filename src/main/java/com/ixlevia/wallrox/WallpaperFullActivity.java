/*
 * Shows one wallpaper full screen and offers four actions on it: quick apply, crop then apply,
 * save to storage, and back. onCreate wires the buttons and, when online, asks Universal Image
 * Loader for the image at wallpaperData.url, showing a download dialog only when the file is not
 * in the loader's disk cache. The load's completion callback stores originalBitmap, picks
 * targetWidth and targetHeight from the screen size and density buckets, and builds scaledBitmap
 * through scaleBitmap. The three AsyncTasks then read these shared fields: ApplyWallpaperTask sets
 * scaledBitmap as the system wallpaper, CropTask writes it to a PNG and starts CropImageActivity
 * with the target size, and SaveWallpaperTask copies the downloaded bytes into wallpaperFolder. On
 * API 23 and up, the save and crop buttons first request write permission, and
 * onRequestPermissionsResult resumes the action by request code.
 */
package com.ixlevia.wallrox;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.ixlevia.wallrox.core.ConnectionChecker;
import com.ixlevia.wallrox.core.CropSettings;
import com.ixlevia.wallrox.core.ScaleMode;
import com.ixlevia.wallrox.core.WallpaperData;
import com.ixlevia.wallrox.core.crop.CropImageActivity;
import com.ixlevia.wallrox.core.crop.CropIntentBuilder;
import com.ixlevia.wallrox.util.DeviceInfo;
import com.ixlevia.wallrox.util.ThemeHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Every action depends on the load callback having filled the bitmap and target-size fields, so
 * the buttons check those fields or read from the disk cache instead.
 */
public class WallpaperFullActivity extends AppCompatActivity {

    /**
     * Static, so it refers to the view of the most recently created instance; the loader, the
     * fade-in and the download dialog's cancel button all use it.
     */
    public static PhotoView photoView;
    /**
     * Both are null until onLoadingComplete runs. scaledBitmap is either a new scaled copy or the
     * very same object as originalBitmap, depending on the size tier.
     */
    Bitmap originalBitmap, scaledBitmap;
    /**
     * One of four width and height pairs read from integer resources. The tasks copy them into
     * CropSettings for the crop screen.
     */
    int targetWidth, targetHeight;
    /**
     * Held in a field so the crop progress dialog's Cancel button can reach the running task.
     */
    WallpaperFullActivity.CropTask cropTask;
    /**
     * Not created here; each task calls mkdirs on it before writing.
     */
    private File wallpaperFolder;
    private WallpaperData wallpaperData;
    /**
     * True only from the moment onLoadingStarted finds no cached file until onLoadingComplete. It
     * gates both the progress updates and the dismissal of the download dialog.
     */
    Boolean downloading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the views inflated
        // below pick it up.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Only read permission is checked here. Request code 1 has no case in
            // onRequestPermissionsResult, so the load below goes ahead whether or not it is
            // granted.
            int hasOpenStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (hasOpenStoragePermission != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},1);

            }
        }

        // Resolves to external storage root / main folder / theme folder / wallpaper folder, with
        // all three names taken from string resources.
        this.wallpaperFolder = new File(
                Environment.getExternalStorageDirectory(),
                super.getResources().getString(R.string.main_external_storage_folder) + "/"
                        + super.getResources().getString(R.string.theme_external_storage_folder) + "/"
                        + super.getResources().getString(R.string.wallpaper_external_storage_folder));

        setContentView(R.layout.activity_wallpaper_full);

        // The banner ad is loaded with a default request that has no targeting set.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // Declared final because the palette callback in the load listener recolours this button.
        final FloatingActionButton quickApplyFab = (FloatingActionButton) this.findViewById(R.id.fab_quick_apply);
        quickApplyFab.setIcon(R.drawable.app_ic_menu_set_as_quick);
        quickApplyFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Applies scaledBitmap directly, without the crop step, once the image has loaded.
                if (scaledBitmap != null) {
                    new WallpaperFullActivity.ApplyWallpaperTask().execute();
                }
            }
        });

        final FloatingActionButton applyFab = (FloatingActionButton) this.findViewById(R.id.fab_apply);
        applyFab.setIcon(R.drawable.app_ic_menu_set_as);
        applyFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                // There is nothing to crop until the image has loaded.
                if (originalBitmap == null) {
                    return;
                }

                // Below API 23 the permission is granted at install time, so the crop starts at
                // once. Above that, the request with code 3 resumes the crop in
                // onRequestPermissionsResult once it is granted.
                int hasWriteStoragePermission;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    hasWriteStoragePermission = ContextCompat.checkSelfPermission(WallpaperFullActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(WallpaperFullActivity.this,
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                3);

                    } else {
                        // The task is stored in cropTask before execute, so its Cancel button can
                        // call cancel on this same instance.
                        cropTask = new WallpaperFullActivity.CropTask();
                        cropTask.execute();

                    }
                } else {
                    cropTask = new WallpaperFullActivity.CropTask();
                    cropTask.execute();

                }
            }
        });

        final FloatingActionButton saveFab = (FloatingActionButton) this.findViewById(R.id.fab_save);
        saveFab.setIcon(R.drawable.app_ic_menu_save);
        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                // This button does not check for a loaded bitmap, because the save task reads the
                // raw file from the disk cache or downloads it again. Request code 2 resumes the
                // save after the permission is granted.
                int hasWriteStoragePermission;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    hasWriteStoragePermission = ContextCompat.checkSelfPermission(WallpaperFullActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(WallpaperFullActivity.this,
                                new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);

                    } else {
                        new WallpaperFullActivity.SaveWallpaperTask().execute();

                    }
                } else {
                    new WallpaperFullActivity.SaveWallpaperTask().execute();

                }

            }
        });

        final FloatingActionButton backFab = (FloatingActionButton) this.findViewById(R.id.fab_back);
        backFab.setIcon(R.drawable.app_ic_menu_exit);
        backFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Leaves the screen without applying or saving anything.
                WallpaperFullActivity.this.finish();
            }
        });

        photoView = (PhotoView) this.findViewById(R.id.wp_image);
        // CENTER_CROP fills the view and trims whichever side overflows.
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The same key is written in onSaveInstanceState, but this line reads only the launching
        // intent, never the saved bundle.
        wallpaperData = (WallpaperData) super.getIntent().getSerializableExtra("wallpaper_activity_data");

        // If the extra is missing, the connected branch below throws at the first dereference of
        // wallpaperData.
        assert wallpaperData != null;
        final ImageLoader imageLoader = ImageLoader.getInstance();

        // Built up front but shown only from onLoadingStarted when a download is needed. Since it
        // cannot be cancelled by touch, only its Cancel button closes it.
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.wallpaper_dialog_downloading)
                .negativeText(R.string.cancel)
                .customView(R.layout.dialog_loading_full, false)

                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public final void onNegative(MaterialDialog dial) {

                        // Stops the pending display for photoView, so no callback fills the
                        // bitmaps after the activity has started finishing.
                        imageLoader.cancelDisplayTask(new ImageViewAware(photoView));

                        dial.dismiss();
                        finish();

                    }
                })
                .cancelable(false)
                .theme(getDialogTheme())
                .build();

        // Offline, the image is never requested, even if it sits in the disk cache; pressing OK
        // logs the event and closes the screen.
        if (!(ConnectionChecker.isConnected(this))) {
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.noconnection))
                    .content(getString(R.string.noconnection_msg))
                    .positiveText(R.string.okay)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public final void onPositive(MaterialDialog dial) {
                            // Sends an analytics event with category Event, action open and label
                            // No Connection.
                            Analytics.getInstance()
                                    .getTracker(Analytics.Target.APP)
                                    .send(new HitBuilders.EventBuilder("Event", "open")
                                            .setLabel("No Connection")
                                            .build());
                            dial.dismiss();

                            WallpaperFullActivity.this.finish();
                        }
                    })
                    .theme(getDialogTheme())
                    .build()
                    .show();
        } else {

            String imageUrl = wallpaperData.url;

            SimpleImageLoadingListener imageListener = new SimpleImageLoadingListener() {
                @Override
                public final void onLoadingStarted(String imageUri, View view) {

                    File image;
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // The disk cache is keyed by the image URI. A cached hit leaves downloading
                    // false, so no dialog or progress appears for that load.
                    image = imageLoader.getDiskCache().get(imageUri);
                    if (!(image != null && image.exists())) {
                        image = null;
                    }

                    if (image == null) {
                        downloading = true;

                        // The bar is reset to 0 before showing, so a value from an earlier update
                        // is not briefly visible.
                        ProgressBar progressBar = (ProgressBar) dialog.getCustomView().findViewById(R.id.progressHorizontal);
                        progressBar.setProgress(0);
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                }

                @Override
                public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Any failure closes the dialog and the screen without a message.
                    dialog.dismiss();
                    finish();
                }

                @Override
                public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // The dialog is dismissed only if this load showed it.
                    if (downloading) {
                        if (dialog != null) {
                            dialog.dismiss();
                            
                        }
                        downloading = false;
                    }

                    // The palette is computed asynchronously. If the image has no vibrant swatch,
                    // all four buttons keep their layout colours.
                    Palette.generateAsync(loadedImage, new Palette.PaletteAsyncListener() {
                        @Override
                        public final void onGenerated(Palette palette) {

                            Palette.Swatch targetSwatch = palette.getVibrantSwatch();
                            if (targetSwatch != null) {

                                quickApplyFab.setColorNormal(targetSwatch.getRgb());
                                applyFab.setColorNormal(targetSwatch.getRgb());
                                backFab.setColorNormal(targetSwatch.getRgb());
                                saveFab.setColorNormal(targetSwatch.getRgb());

                            }

                        }
                    });

                    // The four size tiers (max, large, medium, small) come from integer resources,
                    // so they can vary by resource qualifiers.
                    int wallMaxWitdh = getResources().getInteger(R.integer.wall_max_width);
                    int wallMaxHeight = getResources().getInteger(R.integer.wall_max_height);

                    int wallLargeWitdh = getResources().getInteger(R.integer.wall_large_width);
                    int wallLargeHeight = getResources().getInteger(R.integer.wall_large_height);

                    int wallMediumWitdh = getResources().getInteger(R.integer.wall_medium_width);
                    int wallMediumHeight = getResources().getInteger(R.integer.wall_medium_height);

                    int wallSmallWitdh = getResources().getInteger(R.integer.wall_small_width);
                    int wallSmallHeight = getResources().getInteger(R.integer.wall_small_height);

                    // Stored before the tier choice. Every branch below sets both target fields
                    // and scaledBitmap.
                    originalBitmap = loadedImage;

                    // Pick the target wallpaper size from the screen size and density
                    if (DeviceInfo.getScreenSize(WallpaperFullActivity.this).equalsIgnoreCase("small") && (DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("hdpi") || DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("mdpi"))) {

                        // Branches are tested in order and the first match wins. Small or normal
                        // screens at mdpi or hdpi get the small tier. Normal at xhdpi, and large
                        // or xlarge at hdpi, get medium. Normal at xxhdpi, and large or xlarge at
                        // xhdpi or xxhdpi, get large. Any other combination, such as ldpi,
                        // xxxhdpi, or a small screen at xhdpi, gets the max tier with the image
                        // left unscaled.
                        targetHeight = wallSmallHeight;
                        targetWidth = wallSmallWitdh;

                        scaledBitmap = scaleBitmap(originalBitmap, wallSmallWitdh, wallSmallHeight);

                    } else if (DeviceInfo.getScreenSize(WallpaperFullActivity.this).equalsIgnoreCase("normal") && (DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("hdpi") || DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("mdpi"))) {

                        targetHeight = wallSmallHeight;
                        targetWidth = wallSmallWitdh;

                        scaledBitmap = scaleBitmap(originalBitmap, wallSmallWitdh, wallSmallHeight);


                    } else if (DeviceInfo.getScreenSize(WallpaperFullActivity.this).equalsIgnoreCase("normal") && DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("xhdpi")) {

                        targetHeight = wallMediumHeight;
                        targetWidth = wallMediumWitdh;

                        scaledBitmap = scaleBitmap(originalBitmap, wallMediumWitdh, wallMediumHeight);

                    } else if (DeviceInfo.getScreenSize(WallpaperFullActivity.this).equalsIgnoreCase("normal") && DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi")) {

                        targetHeight = wallLargeHeight;
                        targetWidth = wallLargeWitdh;

                        scaledBitmap = scaleBitmap(originalBitmap, wallLargeWitdh, wallLargeHeight);

                    } else if (DeviceInfo.getScreenSize(WallpaperFullActivity.this).equalsIgnoreCase("normal") && DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("xxxhdpi")) {

                        targetHeight = wallMaxHeight;
                        targetWidth = wallMaxWitdh;

                        // In the max tier, scaledBitmap keeps the downloaded dimensions, whatever
                        // they are. Only the crop screen sees the max size, through the target
                        // fields.
                        scaledBitmap = originalBitmap;

                    } else if (DeviceInfo.getScreenSize(WallpaperFullActivity.this).equalsIgnoreCase("large") && DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("hdpi")) {

                        targetHeight = wallMediumHeight;
                        targetWidth = wallMediumWitdh;

                        scaledBitmap = scaleBitmap(originalBitmap, wallMediumWitdh, wallMediumHeight);

                    } else if (DeviceInfo.getScreenSize(WallpaperFullActivity.this).equalsIgnoreCase("large") && (DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi") || DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("xhdpi"))) {

                        targetHeight = wallLargeHeight;
                        targetWidth = wallLargeWitdh;

                        scaledBitmap = scaleBitmap(originalBitmap, wallLargeWitdh, wallLargeHeight);

                    } else if (DeviceInfo.getScreenSize(WallpaperFullActivity.this).equalsIgnoreCase("large") && (DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("xxxhdpi") || DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi"))) {

                        // Only xxxhdpi reaches this branch, because large at xxhdpi already
                        // matched the branch above.
                        targetHeight = wallMaxHeight;
                        targetWidth = wallMaxWitdh;

                        scaledBitmap = originalBitmap;

                    } else if (DeviceInfo.getScreenSize(WallpaperFullActivity.this).equalsIgnoreCase("xlarge") && DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("hdpi")) {

                        targetHeight = wallMediumHeight;
                        targetWidth = wallMediumWitdh;

                        scaledBitmap = scaleBitmap(originalBitmap, wallMediumWitdh, wallMediumHeight);


                    } else if (DeviceInfo.getScreenSize(WallpaperFullActivity.this).equalsIgnoreCase("xlarge") && (DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi") || DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("xhdpi"))) {

                        targetHeight = wallLargeHeight;
                        targetWidth = wallLargeWitdh;

                        scaledBitmap = scaleBitmap(originalBitmap, wallLargeWitdh, wallLargeHeight);

                    } else if (DeviceInfo.getScreenSize(WallpaperFullActivity.this).equalsIgnoreCase("xlarge") && (DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("xxxhdpi") || DeviceInfo.getDensity(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi"))) {

                        // As with large screens, only xxxhdpi gets here, because xlarge at xxhdpi
                        // matched the branch above.
                        targetHeight = wallMaxHeight;
                        targetWidth = wallMaxWitdh;

                        scaledBitmap = originalBitmap;

                    } else {

                        // The fallback leaves scaledBitmap as the same object as originalBitmap,
                        // not a copy.
                        targetHeight = wallMaxHeight;
                        targetWidth = wallMaxWitdh;

                        scaledBitmap = originalBitmap;

                    }



                    // Fades the image in over 500 ms once the bitmaps are ready.
                    YoYo.with(Techniques.FadeIn).duration(500).playOn(photoView);

                }
            };

            ImageLoadingProgressListener progressListener = new ImageLoadingProgressListener() {
                @Override
                public final void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Updates are ignored for cached loads, whose dialog was never shown.
                    if (downloading) {

                        View dialogLayout = dialog.getCustomView();
                        TextView currentTextView = (TextView) dialogLayout.findViewById(R.id.current);
                        TextView totalTextView = (TextView) dialogLayout.findViewById(R.id.total);
                        TextView slash = (TextView) dialogLayout.findViewById(R.id.slash);
                        ProgressBar progressBar = (ProgressBar) dialogLayout.findViewById(R.id.progressHorizontal);

                        currentTextView.setVisibility(View.VISIBLE);
                        totalTextView.setVisibility(View.VISIBLE);
                        slash.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        // For example, 250000 of 1000000 bytes gives 25. The arithmetic is in
                        // float, so a total of 0 does not throw.
                        progressBar.setProgress(Math.round(100.0f * current / total));

                        // Theme 0 uses dark text and every other theme light text, matching the
                        // dialog theme chosen by getDialogTheme.
                        switch (ThemeHelper.getCurrentTheme(WallpaperFullActivity.this)) {
                            case 0:
                                currentTextView.setTextColor(getResources().getColor(R.color.mat_text_dark));
                                totalTextView.setTextColor(getResources().getColor(R.color.mat_text_dark));

                                break;
                            default:
                                currentTextView.setTextColor(getResources().getColor(R.color.mat_text_light));
                                totalTextView.setTextColor(getResources().getColor(R.color.mat_text_light));

                                break;
                        }

                        // Counts 1000 bytes per KB and truncates, so 1536999 bytes shows as 1536
                        // KB and anything under 1000 bytes shows as 0 KB.
                        int currentKb = current / 1000;
                        int totalKb = total / 1000;
                        currentTextView.setText(Integer.toString(currentKb) + " KB");
                        totalTextView.setText(Integer.toString(totalKb) + " KB");

                        ProgressBar progressSpinner = (ProgressBar) dialogLayout.findViewById(R.id.wall_progressSpinner);

                        // Once more than 5 bytes have arrived, the spinner is hidden for good, and
                        // the bar and byte counts take over.
                        if (current > 5) {
                            progressSpinner.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            };

            // Null display options mean the loader's default configuration. The image listener
            // fills the bitmaps, and the progress listener drives the dialog.
            imageLoader.displayImage(imageUrl, new ImageViewAware(photoView), null, imageListener, progressListener);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop ends this screen, including another activity covering it. Coming back therefore
        // means a fresh launch and a fresh load.
        this.finish();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs a UX open event labelled wallpaperfull on each start.
        Analytics.getInstance()
                .getTracker(Analytics.Target.APP)
                .send(new HitBuilders.EventBuilder("UX", "open")
                        .setLabel("wallpaperfull")
                        .build());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The wallpaper data and the original bitmap go into the bundle, although onCreate
        // restores neither from it.
        savedInstanceState.putSerializable("wallpaper_activity_data", wallpaperData);
        savedInstanceState.putParcelable("bitmap", originalBitmap);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Copies the image bytes as downloaded, not the scaled bitmap, into wallpaperFolder. The file
     * field is set in the background and read again in onPostExecute.
     */
    final class SaveWallpaperTask extends AsyncTask<Object, Object, InputStream> {
        File file;

        @Override
        protected final InputStream doInBackground(Object[] voidParams) {
            return saveToGallery();
        }

        @Override
        protected final void onPostExecute(InputStream result) {

            // A failed save has left no file to register.
            if (!file.exists()) {
                return;
            }

            // Up to API 18, a MEDIA_MOUNTED broadcast for the file makes the media scanner pick it
            // up. Later versions get the single-file scan intent instead.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
                        Uri.fromFile(this.file)));
            } else {
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.fromFile(this.file)));

                // Also inserts a MediaStore row under the saved file's name, so gallery apps can
                // list it. The path column (DATA) is not writable from Android 10 on.
                ContentValues content = new ContentValues();
                content.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
                content.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
            }
        }

        /**
         * Steps run in a fixed order: create the folder, remove any earlier file of the same name,
         * open a source stream, then copy. The returned stream is not used by onPostExecute.
         */
        private InputStream saveToGallery() {

            InputStream inputStream = null;
            if (!(wallpaperFolder.exists())) {
                wallpaperFolder.mkdirs();
            }

            String fileName = wallpaperData.name;
            // The crop and apply tasks write to this same path. Whichever runs last leaves its
            // content in the file.
            file = new File(wallpaperFolder, fileName + ".png");

            if (file.exists()) {
                file.delete();
            }

            try {
                // If the cache entry has been evicted, the image is fetched again from the URL,
                // with no progress dialog shown.
                File imageFile = ImageLoader.getInstance().getDiskCache().get(wallpaperData.url);
                if (!(imageFile != null && imageFile.exists())) {
                    imageFile = null;
                }
                if (imageFile != null) {
                    inputStream = new FileInputStream(imageFile);
                } else {
                    inputStream = new BaseImageDownloader(WallpaperFullActivity.this).getStream(wallpaperData.url, null);
                }
                if(inputStream != null) {
                    try {
                        OutputStream outputStream = new FileOutputStream(file);
                        try {
                            IoUtils.copyStream(inputStream, outputStream, null, IoUtils.DEFAULT_BUFFER_SIZE);

                            Snackbar.make(getWindow().findViewById(android.R.id.content), WallpaperFullActivity.this.getString(R.string.wallpaper_toast_saved) + file.toString(), Snackbar.LENGTH_LONG).show();

                        } finally {
                            // The finally blocks close the output and then the input, even when
                            // the copy throws. An IOException from either close reaches the catch
                            // below.
                            outputStream.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                }
            } catch (IOException | NullPointerException e) {
                // Errors are only reported. An incomplete target file is deleted, so onPostExecute
                // registers nothing.
                e.printStackTrace();
                // NullPointerException is caught as well, so a missing stream or field ends the
                // save the same way as an I/O error.
                Crashlytics.getInstance().core.logException(e);
                file.delete();
            }

            return inputStream;
        }
    }

    /**
     * Writes scaledBitmap to the PNG that the crop screen uses, then sets it as the device
     * wallpaper directly.
     */
    final class ApplyWallpaperTask extends AsyncTask<Object, Object, List<Uri>> {
        MaterialDialog progressDialog;

        @Override
        protected final List<Uri> doInBackground(Object[] voidParams) {
            return prepareWallpaperUris();
        }

        @Override
        protected final void onPreExecute() {
            // The dialog cannot be dismissed by touch and shows only while the task runs.
            progressDialog = new MaterialDialog.Builder(WallpaperFullActivity.this)
                    .title(R.string.wallpaper_dialog_apply)
                    .negativeText("Cancel")
                    .customView(R.layout.dialog_loading, false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public final void onNegative(MaterialDialog materialDialog) {
                            super.onNegative(materialDialog);
                            // Dismissing does not cancel the task, so the wallpaper is still set
                            // in the background.
                            progressDialog.dismiss();
                        }
                    })
                    .cancelable(false)
                    .theme(getDialogTheme())
                    .build();

            progressDialog.show();
        }

        @Override
        protected final void onPostExecute(List<Uri> cropUris) {
            progressDialog.dismiss();
            // A null result means setting the wallpaper failed.
            if (cropUris == null) {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.wallpaper_error), Snackbar.LENGTH_SHORT).show();
                return;
            }
            // The message goes to MainActivity's window because this activity finishes on the next
            // line. It requires MainActivity.instance to be set.
            Snackbar.make(MainActivity.instance.getWindow().getDecorView().findViewById(android.R.id.content), "Your new wallpaper " + wallpaperData.name + " has been applied to your home screen. Enjoy :)", Snackbar.LENGTH_LONG).show();
            finish();

        }


        /**
         * Returns the source and destination URIs and records the target size in CropSettings, as
         * prepareCropUris does. The result is empty if writing the file failed, and null only if
         * setBitmap failed.
         */
        private List<Uri> prepareWallpaperUris() {
            final List<Uri> cropUris = new ArrayList();
            try {
                if (!(wallpaperFolder.exists())) {
                    wallpaperFolder.mkdirs();
                }

                File source = new File(wallpaperFolder, wallpaperData.name + ".png");
                File destination = new File(wallpaperFolder, wallpaperData.name + "_crop.png");

                if (source.exists()) {
                    // The old crop output is removed only when a source file already exists.
                    source.delete();
                    destination.delete();
                }

                OutputStream sourceStream = new FileOutputStream(source);

                // Quality 100 has no effect for PNG, which is lossless.
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, sourceStream);

                sourceStream.flush();
                sourceStream.close();

                Uri sourceUri = Uri.parse("file://" + source.toString());
                Uri destinationUri = Uri.parse("file://" + destination.toString());

                cropUris.add(0, sourceUri);
                cropUris.add(1, destinationUri);

                CropSettings.height = targetHeight;
                CropSettings.width = targetWidth;

            } catch (IOException e) {
                Snackbar.make(WallpaperFullActivity.this.findViewById(android.R.id.content), WallpaperFullActivity.this.getString(R.string.wallpaper_error), Snackbar.LENGTH_SHORT).show();
                e.printStackTrace();
                Crashlytics.logException(e);
            }

            // The manager is obtained with MainActivity.instance as its context, not with this
            // activity.
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(MainActivity.instance);

            try {
                // Runs even if writing the file failed. A failure here is logged and shown.
                wallpaperManager.setBitmap(scaledBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            return cropUris;
        }

    }

    /**
     * Writes the bitmap to a PNG in wallpaperFolder, then starts CropImageActivity on it with the
     * target size as both aspect ratio and maximum size.
     */
    final class CropTask  extends AsyncTask<Object, Object, List<Uri>> {
        MaterialDialog progressDialog;

        @Override
        protected final List<Uri> doInBackground(Object[] voidParams) {
            return prepareCropUris();
        }

        @Override
        protected final void onPreExecute() {
            progressDialog = new MaterialDialog.Builder(WallpaperFullActivity.this)
                    .title(R.string.wallpaper_dialog_crop)
                    .negativeText(WallpaperFullActivity.this.getString(R.string.cancel))
                    .customView(R.layout.dialog_loading, false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public final void onNegative(MaterialDialog materialDialog) {
                            // cancel(true) means onPostExecute is not called for this task, so the
                            // crop screen is never started.
                            cropTask.cancel(true);
                            progressDialog.dismiss();
                        }
                    })
                    .cancelable(false)
                    .theme(getDialogTheme())
                    .build();

            progressDialog.show();
        }

        @Override
        protected final void onPostExecute(List<Uri> cropUris) {

            try {
                // Dismissing can throw IllegalArgumentException, for example when the dialog's
                // window is gone. The exception is logged and the result is still handled.
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Crashlytics.logException(e);
            }

            // prepareCropUris returns an empty list when writing the source file failed. It has
            // shown the error then, and the screen stays open.
            if (cropUris.isEmpty()) {
                return;
            }

            final Uri sourceUri = cropUris.get(0);
            final Uri destinationUri = cropUris.get(1);

            final CropIntentBuilder cropIntentBuilder = new CropIntentBuilder(sourceUri);
            // The keys output, aspect_x, aspect_y, max_x and max_y are the extras handed to
            // CropImageActivity. Aspect and maximum share the same values, so a 1080 by 1920
            // target asks for a 1080:1920 crop of at most 1080 by 1920.
            cropIntentBuilder.intent.putExtra("output", destinationUri);

            int aspectX = CropSettings.width;
            int aspectY = CropSettings.height;
            cropIntentBuilder.intent.putExtra("aspect_x", aspectX);
            cropIntentBuilder.intent.putExtra("aspect_y", aspectY);

            int maxX = CropSettings.width;
            int maxY = CropSettings.height;
            cropIntentBuilder.intent.putExtra("max_x", maxX);
            cropIntentBuilder.intent.putExtra("max_y", maxY);

            Activity activity = WallpaperFullActivity.this;
            cropIntentBuilder.intent.setClass(activity, CropImageActivity.class);
            // This activity finishes immediately afterwards, so it never receives the result for
            // request code Crop.REQUEST_CROP.
            activity.startActivityForResult(cropIntentBuilder.intent, Crop.REQUEST_CROP);

            WallpaperFullActivity.this.finish();
        }


        /**
         * Falls back to originalBitmap when scaledBitmap is null. The apply button already
         * requires originalBitmap to be set before this task is created.
         */
        private List<Uri> prepareCropUris() {
            final List<Uri> cropUris = new ArrayList();
            try {

                if (!(wallpaperFolder.exists())) {
                    wallpaperFolder.mkdirs();
                }

                File source = new File(wallpaperFolder, wallpaperData.name + ".png");
                File destination = new File(wallpaperFolder, wallpaperData.name + "_crop.png");

                if (source.exists()) {
                    source.delete();
                    destination.delete();
                }

                OutputStream sourceStream = new FileOutputStream(source);

                // Both bitmaps are set in the same load callback, so the fallback is used only if
                // scaledBitmap is null there.
                if(scaledBitmap != null) {
                    scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, sourceStream);
                } else {
                    originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, sourceStream);
                }

                sourceStream.flush();
                sourceStream.close();

                Uri sourceUri = Uri.parse("file://" + source.toString());
                Uri destinationUri = Uri.parse("file://" + destination.toString());

                cropUris.add(0, sourceUri);
                cropUris.add(1, destinationUri);

                // Save width and height for the crop activity

                CropSettings.height = targetHeight;
                CropSettings.width = targetWidth;

            } catch (IOException e) {
                Snackbar.make(WallpaperFullActivity.this.findViewById(android.R.id.content), WallpaperFullActivity.this.getString(R.string.wallpaper_error), Snackbar.LENGTH_SHORT).show();
                e.printStackTrace();
                Crashlytics.getInstance().core.logException(e);
            }

            return cropUris;
        }
    }

    /**
     * Scales bm so that it covers width by height with its aspect ratio kept, draws it into a new
     * ARGB_8888 bitmap, and centre-crops to the exact size only when the result is taller than
     * height.
     */
    static Bitmap scaleBitmap(Bitmap bm, int width, int height) {

        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();

        // First pass: the percentage change that makes the width equal the target. For example, a
        // 1000 by 2000 source with a 1080 by 1920 target gives 8 percent, and so 1080 by 2160.
        float scalePercent = (float) (width - bmWidth) / bmWidth * 100;
        float percentHeight = (bmHeight * scalePercent) / 100;
        float newWidth = width;
        float newHeight = (bmHeight + percentHeight);

        // Second pass, used when the result is still too short. The percentage grows until the
        // height matches. A 2000 by 1000 source with a 1080 by 1920 target first gives -46 percent
        // and 1080 by 540, then adds 138 to reach 92 percent, giving 3840 by 1920.
        if (newHeight < height) {

            scalePercent = (float) (height - newHeight) / bmHeight * 100 + scalePercent;

            float percentWidth = (bmWidth * scalePercent) / 100;
            percentHeight = (bmHeight * scalePercent) / 100;

            newWidth = bmWidth + percentWidth;
            newHeight = bmHeight + percentHeight;
        }

        int bWidth = (int) (newWidth);
        int bHeight = (int) (newHeight);

        int resourceSrcWidth = bm.getWidth();
        int resourceSrcHeight = bm.getHeight();

        int viewWidth = bWidth;
        int viewHeight = bHeight;

        Rect src;
        Rect dst;

        // ScaleMode.current is a shared static setting. Because bWidth to bHeight follows the
        // source ratio up to int truncation, the centre-crop rectangle here covers nearly the
        // whole source. In any other mode, the full source is drawn.
        if (ScaleMode.current == ScaleMode.CENTER_CROP) {

            final float viewRatio = (float) viewWidth / viewHeight;
            final float srcRatio = (float) resourceSrcWidth / resourceSrcHeight;

            if (srcRatio > viewRatio) {
                int targetWidth = (int) (resourceSrcHeight * viewRatio);
                int diff = (resourceSrcWidth - targetWidth) / 2;
                src = new Rect(diff, 0, diff + targetWidth, resourceSrcHeight);
            } else {
                int targetHeight = (int) (resourceSrcWidth / viewRatio);
                int diff = (resourceSrcHeight - targetHeight) / 2;
                src = new Rect(0, diff, resourceSrcWidth, diff + targetHeight);
            }

        } else {

            src = new Rect(0, 0, resourceSrcWidth, resourceSrcHeight);
        }

        dst = new Rect(0, 0, bWidth, bHeight);

        // ARGB_8888 uses 4 bytes per pixel, so the 3840 by 1920 example needs about 29.5 MB.
        Bitmap scaledBitmap = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(scaledBitmap);

        // FILTER_BITMAP_FLAG smooths the image while it is resized during the draw.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bm, src, dst, paint);

        int bitmapHeight = scaledBitmap.getHeight();
        // Only the height is compared. The 1000 by 2000 example (1080 by 2160) is cropped with
        // offsets 0 and 120 to exactly 1080 by 1920, while the 3840 by 1920 example is returned
        // wider than the target.
        if (bitmapHeight > height) {

            int newWidthOffset = (scaledBitmap.getWidth() - width) / 2;
            int newHeightOffset = (scaledBitmap.getHeight() - height) / 2;

            scaledBitmap = Bitmap.createBitmap(scaledBitmap, newWidthOffset , newHeightOffset, width, height);
        }

        return scaledBitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 comes from the save button and code 3 from the apply button. An empty result array
        // counts as denied.
        if (requestCode == 2) {
            // Exactly one grant entry is expected, since each request asks for a single
            // permission.
            if ((grantResults.length == 1)&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new WallpaperFullActivity.SaveWallpaperTask().execute();
            } else {
                android.support.design.widget.Snackbar.make(getWindow().findViewById(android.R.id.content), "Permission Denied", Snackbar.LENGTH_LONG).show();
            }
        } else if (requestCode == 3) {
            if ((grantResults.length == 1)&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cropTask = new WallpaperFullActivity.CropTask();
                cropTask.execute();
            } else {
                android.support.design.widget.Snackbar.make(getWindow().findViewById(android.R.id.content), "Permission Denied", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Theme 0 maps to the light dialog theme and every other theme to the dark one. The progress
     * text colours follow the same split.
     */
    private Theme getDialogTheme() {
        // LIGHT is also the starting value before the switch runs.
        Theme result = Theme.LIGHT;

        switch (ThemeHelper.getCurrentTheme(this)) {
            case 0:

                result = Theme.LIGHT;

                break;
            default:

                result = Theme.DARK;

                break;
        }

        return result;
    }

}
