/*
 * Tests WallpaperFullActivity end to end against a local server holding a 100 by 200 PNG at
 * /tall.png. The cases cover download progress, no connection, failed or cancelled loads, quick
 * apply, crop and apply through CropImageActivity, saving, and scaleBitmap's output sizes. open
 * builds the activity for a path. loaded also waits until the bitmap is in and the download dialog
 * is gone, and wallpaper reads what the shadow WallpaperManager was given. serve and stop give
 * every test a fresh server and image loader.
 */
package com.ixlevia.wallrox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v7.graphics.Palette;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.ixlevia.wallrox.core.WallpaperData;
import com.ixlevia.wallrox.core.crop.CropImageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WallpaperFullActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder where the tests expect saved and cropped files, under external storage.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Wallpapers/Theme/saved");
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = TestSupport.serve(files);
        // Every size check below starts from this image's 100 by 200 pixels.
        files.put("/tall.png", TestSupport.png(100, 200));
    }

    @After
    public void stop() {
        server.stop(0);
        // A new process starts with a new loader.
        ImageLoader.getInstance().destroy();
    }

    private WallpaperFullActivity open(String path) {
        Intent intent = new Intent(app, WallpaperFullActivity.class)
                .putExtra("wallpaper_activity_data", new WallpaperData("tall", TestSupport.url(server, path)));
        return Robolectric.buildActivity(WallpaperFullActivity.class, intent).setup().get();
    }

    private WallpaperFullActivity loaded() throws Exception {
        WallpaperFullActivity activity = open("/tall.png");
        // A bitmap alone is not enough, because the download dialog must also be dismissed before
        // the buttons are exercised.
        TestSupport.idleUntil(() -> activity.originalBitmap != null && !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private Bitmap wallpaper() {
        // Null when nothing has been set as the system wallpaper.
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    /**
     * Searches the view tree depth first for any TextView whose text contains the string, to find
     * messages shown in the activity window.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadShowsProgressThenTheImage() throws Exception {
        WallpaperFullActivity activity = loaded();
        FloatingActionButton save = activity.findViewById(R.id.fab_save);
        // The save button takes the image's vibrant colour, defaulting to 0, once the bitmap has
        // loaded.
        TestSupport.idleUntil(() -> save.getColorNormal() == Palette.from(activity.originalBitmap).generate().getVibrantColor(0));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Downloading wallpaper", dialog.getTitleView().getText().toString());
        String total = ((TextView) dialog.getCustomView().findViewById(R.id.total)).getText().toString();
        // The total is the byte count divided by 1000 in integer arithmetic, so 1500 bytes would
        // read 1 KB.
        assertEquals(files.get("/tall.png").length / 1000 + " KB", total);
        Drawable shown = WallpaperFullActivity.photoView.getDrawable();
        assertNotNull(shown);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noConnectionDialogClosesTheScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity see no connection from the start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WallpaperFullActivity activity = open("/tall.png");

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("No connection", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
        // Analytics must have logged a No Connection event.
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("No Connection"));
    }

    @Test
    public void failedImageOrCancelledDownloadClosesTheScreen() throws Exception {
        // The server answers /missing.png with 404, and the activity responds by finishing.
        WallpaperFullActivity failed = open("/missing.png");
        TestSupport.idleUntil(failed::isFinishing);

        WallpaperFullActivity cancelled = open("/tall.png");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(cancelled.isFinishing());
    }

    /** Quick apply with MainActivity open below; the wallpaper's width x height. */
    private String quickApply() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        WallpaperFullActivity activity = loaded();
        activity.findViewById(R.id.fab_quick_apply).performClick();
        TestSupport.idleUntil(activity::isFinishing);
        // The size is read from the shadow WallpaperManager once the screen has finished.
        return wallpaper().getWidth() + "x" + wallpaper().getHeight();
    }

    @Test
    public void quickApplySetsTheScaledWallpaper() throws Exception {
        // A normal mdpi screen takes the small size.
        assertEquals("960x800", quickApply());
    }

    @Test
    public void applyButtonsDoNothingBeforeTheImageHasLoaded() {
        // Background work runs inside the click, so its failure reaches the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Storage permission is granted, so nothing stops either button except the image that
        // never loaded.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        // /missing.png never loads, so both buttons are pressed with no image.
        WallpaperFullActivity activity = open("/missing.png");
        activity.findViewById(R.id.fab_quick_apply).performClick();
        activity.findViewById(R.id.fab_apply).performClick();
        // Neither button set a wallpaper.
        assertNull(wallpaper());
    }

    @Test
    @Config(qualifiers = "xlarge-xxxhdpi")
    public void quickApplyOnTheLargestScreensKeepsTheFullImage() throws Exception {
        assertEquals("100x200", quickApply());
    }

    @Test
    public void cropAndApplyWritesBothFilesAndSetsTheCrop() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperFullActivity activity = loaded();

        activity.findViewById(R.id.fab_apply).performClick();
        // Apply saves tall.png, starts the crop screen for a result, and finishes.
        TestSupport.idleUntil(activity::isFinishing);
        assertTrue(new File(folder, "tall.png").exists());
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop intent carries the target: aspect_x 960 and max_y 800, the same 960 by 800 that
        // quick apply produces on this screen.
        assertEquals(960, crop.getIntExtra("aspect_x", 0));
        assertEquals(800, crop.getIntExtra("max_y", 0));

        // Runs the crop screen from the captured intent as its own activity, as the system would.
        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        View done = cropScreen.findViewById(com.soundcloud.android.crop.R.id.btn_done);
        // Done does nothing until the screen has loaded the image, then it saves once.
        TestSupport.idleUntil(() -> done.performClick() && cropScreen.isFinishing());
        // Saving writes tall_crop.png beside the source and sets the crop as wallpaper at 960 by
        // 800.
        assertTrue(new File(folder, "tall_crop.png").exists());
        assertEquals(960, wallpaper().getWidth());
        assertEquals(800, wallpaper().getHeight());
    }

    @Test
    public void cropThatCannotWriteItsSourceShowsTheErrorAndStays() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file stands where the wallpaper folder belongs.
        folder.getParentFile().mkdirs();
        // createNewFile returns true only when nothing was there, so this also checks the setup.
        assertTrue(folder.createNewFile());
        WallpaperFullActivity activity = loaded();

        activity.findViewById(R.id.fab_apply).performClick();
        // Waits first for the crop task to finish and then for its message, so the message is not
        // sought before the task has failed.
        TestSupport.idleUntil(() -> activity.cropTask.getStatus() == AsyncTask.Status.FINISHED);
        TestSupport.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Something went wrong with the wallpaper"));
        // The error leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cropWithoutPermissionSaysDenied() throws Exception {
        // With the permission denied, apply must ask for it instead of writing.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperFullActivity activity = loaded();

        activity.findViewById(R.id.fab_apply).performClick();
        // The activity asks under request code 3, and the test answers that request itself with a
        // denial.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(3, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        TestSupport.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Permission Denied"));
    }

    @Test
    public void saveCopiesTheDownloadIntoTheWallpaperFolder() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperFullActivity activity = loaded();

        activity.findViewById(R.id.fab_save).performClick();
        File saved = new File(folder, "tall.png");
        // The message names the saved file's path, so the expected text is built from the same
        // File.
        TestSupport.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Wallpaper saved to " + saved));
        // The saved file must be a byte-for-byte copy of what the server sent, not a re-encoded
        // bitmap.
        assertArrayEquals(files.get("/tall.png"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void scaleBitmapCoversTheTargetAndTrimsOnlyHeight() {
        // 1000x2000 into 720x1280: the cover scale is max(0.72, 0.64) = 0.72, giving 720x1440, and
        // the height is trimmed to 1280.
        Bitmap tall = WallpaperFullActivity.scaleBitmap(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888), 720, 1280);
        assertEquals(720, tall.getWidth());
        assertEquals(1280, tall.getHeight());
        // 1000x500: the cover scale is max(0.72, 2.56) = 2.56, giving 2560x1280. The extra width
        // is kept because only height is trimmed.
        Bitmap wide = WallpaperFullActivity.scaleBitmap(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888), 720, 1280);
        assertEquals(2560, wide.getWidth());
        assertEquals(1280, wide.getHeight());
    }
}
