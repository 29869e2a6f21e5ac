/*
 * Settings screen with two preferences that show the size of the cache and of the saved-wallpapers
 * folder; one shared click listener clears the matching folder and refreshes both sizes.
 */
package com.ixlevia.wallrox.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.format.Formatter;

import com.ixlevia.wallrox.R;
import com.ixlevia.wallrox.ThemeApp;

/** Shows the cache and saved-wallpaper sizes; a click clears that folder. */
public class SettingsFragment extends PreferenceFragment {

    private Preference cache, wallpapers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        cache = findPreference("clear_cache");
        wallpapers = findPreference("clear_wallpapers");
        // Summaries are filled before any click so the sizes show as soon as the screen opens.
        updateSummaries();
        Preference.OnPreferenceClickListener clear = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The preferences are told apart by identity; any preference other than cache
                // clears the wallpaper folder.
                if (preference == cache) {
                    ThemeApp.clearCache(getActivity());
                } else {
                    ThemeApp.clearWallpaperCache();
                }
                // Both sizes are recomputed after clearing so the summaries match what is left on
                // disk.
                updateSummaries();
                return true;
            }
        };
        cache.setOnPreferenceClickListener(clear);
        wallpapers.setOnPreferenceClickListener(clear);
    }

    private void updateSummaries() {
        // formatFileSize turns the byte counts into a locale-aware size string.
        cache.setSummary(Formatter.formatFileSize(getActivity(), ThemeApp.getCacheSize()));
        wallpapers.setSummary(Formatter.formatFileSize(getActivity(), ThemeApp.getWallpaperFolderSize()));
    }
}
