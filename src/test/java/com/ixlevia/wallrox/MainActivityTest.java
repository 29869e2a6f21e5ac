/*
 * Runs MainActivity and SettingsActivity against a local server and real files. The first test
 * waits for the grid to fill from the manifest, then opens the second wallpaper and the Settings
 * menu item and checks the started intents. The second test seeds the cache and the
 * saved-wallpaper folder with known sizes. It then checks each preference summary before and after
 * that preference's clear action.
 */
package com.ixlevia.wallrox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.Menu;
import android.widget.GridView;

import com.ixlevia.wallrox.core.WallpaperData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void gridShowsTheManifestAndOpensWallpapersAndSettings() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        HttpServer server = TestSupport.serve(files);
        try {
            files.put("/a.png", TestSupport.png(8, 8));
            files.put("/b.png", TestSupport.png(8, 8));
            TestSupport.serveManifest(server, files);

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            GridView grid = activity.findViewById(R.id.grid);
            // The manifest arrives from the server asynchronously, so the test idles until both
            // entries have reached the adapter.
            TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 2);
            assertEquals(activity, MainActivity.instance);

            // Position 1 is the second manifest entry, so the full screen must receive the name
            // second and b.png's URL.
            grid.performItemClick(null, 1, 1);
            Intent full = shadowOf(activity).getNextStartedActivity();
            assertEquals(WallpaperFullActivity.class.getName(), full.getComponent().getClassName());
            WallpaperData data = (WallpaperData) full.getSerializableExtra("wallpaper_activity_data");
            assertEquals("second", data.name);
            assertEquals(TestSupport.url(server, "/b.png"), data.url);

            // Settings is looked up by its string resource id, which the menu also uses as the
            // item id.
            Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
            assertEquals("Settings", menu.findItem(R.string.drawer_settings).getTitle().toString());
            menu.performIdentifierAction(R.string.drawer_settings, 0);
            assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop(0);
            // Destroying the ImageLoader singleton lets a later test in the same JVM initialise it
            // again.
            ImageLoader.getInstance().destroy();
        }
    }

    @Test
    public void settingsShowAndClearTheCacheAndSavedWallpapers() throws Exception {
        // This first activity only supplies the cache directory. The files are written before a
        // second activity is built, so that activity's summaries measure them.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        File cache = new File(activity.getCacheDir(), "img");
        // The saved folder under external storage is created here because write does not create
        // parent directories.
        File saved = new File(Environment.getExternalStorageDirectory(), "Wallpapers/Theme/saved/wall.png");
        saved.getParentFile().mkdirs();
        write(cache, 3000);
        write(saved, 5000);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);

        // Other cache content also counts, so the cache summary is checked against getCacheSize
        // and only bounded below by the 3000 bytes written.
        assertEquals(Formatter.formatFileSize(activity, ThemeApp.getCacheSize()), settings.findPreference("clear_cache").getSummary());
        assertTrue(ThemeApp.getCacheSize() >= 3000);
        // Only the one saved file exists, so its summary is exactly 5000 bytes formatted.
        assertEquals(Formatter.formatFileSize(activity, 5000), settings.findPreference("clear_wallpapers").getSummary());

        click(settings, "clear_cache");
        assertFalse(cache.exists());
        // Clearing also refreshes the summary to zero.
        assertEquals(Formatter.formatFileSize(activity, 0), settings.findPreference("clear_cache").getSummary());
        click(settings, "clear_wallpapers");
        assertFalse(saved.exists());
        assertEquals(Formatter.formatFileSize(activity, 0), settings.findPreference("clear_wallpapers").getSummary());
    }

    private static void click(PreferenceFragment settings, String key) {
        // Calls the click listener directly, which runs the clear action without any view to
        // click.
        settings.findPreference(key).getOnPreferenceClickListener().onPreferenceClick(settings.findPreference(key));
    }

    private static void write(File file, int size) throws Exception {
        // Only the file's length matters, not its contents.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }
}
