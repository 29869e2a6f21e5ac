/*
 * Shows the wallpapers as a grid of images. The manifest is downloaded off the UI thread, its
 * entries are added to the adapter, and each cell loads its picture through the image loader.
 * Tapping a cell opens the full view with that entry as an extra, and the options menu leads to
 * settings. The activity also publishes itself in a static field when created.
 */
package com.ixlevia.wallrox;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.ixlevia.wallrox.core.WallpaperData;
import com.ixlevia.wallrox.util.ThemeHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

/** The wallpaper grid, loaded from the wallpaper manifest. */
public class MainActivity extends AppCompatActivity {

    public static MainActivity instance;
    private ArrayAdapter<WallpaperData> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before the layout is inflated, so the views
        // pick up the chosen style.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Resource id 0 works here because getView builds its own ImageView instead of inflating a
        // layout.
        adapter = new ArrayAdapter<WallpaperData>(this, 0, new ArrayList<WallpaperData>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is; the loader replaces its picture with the new
                // item's image.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setAdjustViewBounds(true);
                ImageLoader.getInstance().displayImage(getItem(position).url, new ImageViewAware(image));
                return image;
            }
        };
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, WallpaperFullActivity.class);
                // WallpaperData is Serializable, so the whole entry travels in the intent under
                // this key.
                intent.putExtra("wallpaper_activity_data", adapter.getItem(position));
                startActivity(intent);
            }
        });

        new AsyncTask<String, Void, List<WallpaperData>>() {
            @Override
            protected List<WallpaperData> doInBackground(String... urls) {
                try {
                    return WallpaperData.loadManifest(urls[0]);
                } catch (Exception e) {
                    // Any download or parse failure is logged and becomes an empty list, so the
                    // grid just stays empty.
                    Crashlytics.logException(e);
                    return new ArrayList<>();
                }
            }

            @Override
            protected void onPostExecute(List<WallpaperData> wallpapers) {
                // Runs on the UI thread, where the adapter may be changed; addAll also refreshes
                // the grid.
                adapter.addAll(wallpapers);
            }
        }.execute(ThemeApp.wallpaperManifestUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The string resource id doubles as the item id, which onOptionsItemSelected matches
        // below.
        menu.add(Menu.NONE, R.string.drawer_settings, Menu.NONE, R.string.drawer_settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.drawer_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
