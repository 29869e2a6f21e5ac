/*
 * Checks a cold start under Robolectric. The launch intent that the package manager resolves
 * builds a LicenseActivity inside ThemeApp. The test then asserts what application startup left
 * behind: an initialised image loader caching in the cache directory, a command started at
 * ArtSource, and the application singleton. Finally it checks that the licence check answered.
 */
package com.ixlevia.wallrox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.ixlevia.wallrox.muzei.ArtSource;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The README's start: the launcher that the manifest names, inside ThemeApp. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsBehindTheApplicationSetup() {
        ThemeApp app = (ThemeApp) RuntimeEnvironment.getApplication();
        LicenseActivity launcher = Robolectric.buildActivity(LicenseActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();

        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(app.getCacheDir(), ImageLoader.getInstance().getDiskCache().getDirectory());
        // getNextStartedService takes the earliest queued service intent, so ArtSource must be the
        // first service the app started.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(ArtSource.class.getName(), command.getComponent().getClassName());
        assertEquals(1001, command.getIntExtra("com.google.android.apps.muzei.api.extra.COMMAND_ID", 0));
        assertEquals(ThemeApp.getInstance(), app);

        // The licence check ran and answered: its dialog is up.
        shadowOf(launcher.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        // FontHelper must have logged nothing, and the first Analytics entry must carry the
        // license label.
        assertTrue(ShadowLog.getLogsForTag("FontHelper").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("label=license"));
    }
}
