/*
 * Muzei art source that, on each update, downloads the wallpaper manifest and publishes a random
 * entry, skipping the one shown now when there is a choice.
 */
package com.ixlevia.wallrox.muzei;

import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.MuzeiArtSource;
import com.ixlevia.wallrox.ThemeApp;
import com.ixlevia.wallrox.core.WallpaperData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Publishes a wallpaper from the manifest as Muzei's artwork, a new one on each next-artwork command. */
public class ArtSource extends MuzeiArtSource {

    private final Random random = new Random();

    public ArtSource() {
        super("ArtSource");
    }

    @Override
    protected void onUpdate(int reason) {
        List<WallpaperData> candidates;
        try {
            // Copied into an ArrayList so entries can be removed below.
            candidates = new ArrayList<>(WallpaperData.loadManifest(ThemeApp.wallpaperManifestUrl));
        } catch (Exception e) {
            Crashlytics.logException(e);
            // On any download or parse failure the current artwork stays.
            return;
        }
        Artwork current = getCurrentArtwork();
        // Filtering is skipped when the manifest has a single entry, so that entry can be
        // published again; the loop runs backwards so removals do not shift the indexes still to
        // visit.
        if (current != null && candidates.size() > 1) {
            for (int i = candidates.size() - 1; i >= 0; i--) {
                if (candidates.get(i).url.equals(current.getImageUri().toString())) {
                    candidates.remove(i);
                }
            }
        }
        // Empty when the manifest was empty or every entry matched the current image.
        if (candidates.isEmpty()) {
            return;
        }
        WallpaperData next = candidates.get(random.nextInt(candidates.size()));
        publishArtwork(new Artwork.Builder().title(next.name).imageUri(Uri.parse(next.url)).build());
    }
}
