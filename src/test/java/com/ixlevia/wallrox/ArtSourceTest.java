/*
 * Sends ArtSource two next-artwork commands and checks the published artwork after each. The only
 * file on the local server is the manifest. The first artwork must be one of the two manifest
 * URLs, with the title that matches it. The second must differ, so the source moves on instead of
 * republishing the same wallpaper.
 */
package com.ixlevia.wallrox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.apps.muzei.api.Artwork;
import com.ixlevia.wallrox.muzei.ArtSource;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Plays Muzei's part: sends the next-artwork command and reads the published artwork. */
@RunWith(RobolectricTestRunner.class)
public class ArtSourceTest {

    @Test
    public void nextArtworkCommandPublishesEachWallpaperInTurn() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        HttpServer server = TestSupport.serve(files);
        try {
            // No image bytes are stored for these paths, because the test compares only the URIs
            // that ArtSource publishes.
            String first = TestSupport.url(server, "/a.png");
            String second = TestSupport.url(server, "/b.png");
            TestSupport.serveManifest(server, files);
            Intent command = new Intent("com.google.android.apps.muzei.api.action.HANDLE_COMMAND")
                    .putExtra("com.google.android.apps.muzei.api.extra.COMMAND_ID", 1001);
            ServiceController<ArtSource> muzei = Robolectric.buildService(ArtSource.class, command).create();

            // The second argument is the start id, and each call delivers the command intent given
            // to buildService.
            muzei.startCommand(0, 1);
            TestSupport.idleUntil(() -> muzei.get().getCurrentArtwork() != null);
            Artwork published = muzei.get().getCurrentArtwork();
            assertTrue(Arrays.asList(first, second).contains(published.getImageUri().toString()));
            // Titles come from the manifest entries, so a.png must be titled first and b.png
            // second.
            assertEquals(published.getImageUri().toString().equals(first) ? "first" : "second", published.getTitle());

            muzei.startCommand(0, 2);
            // The wait compares against the first URI, so it ends only once a different artwork
            // has been published.
            TestSupport.idleUntil(() -> !muzei.get().getCurrentArtwork().getImageUri().equals(published.getImageUri()));
            assertNotEquals(published.getTitle(), muzei.get().getCurrentArtwork().getTitle());
        } finally {
            server.stop(0);
        }
    }
}
