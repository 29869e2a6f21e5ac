/*
 * Shows the settings screen. onCreate applies the theme chosen by the themetype resource, then
 * sets up a toolbar with an Up arrow. On older devices it also tints the system bars, and finally
 * it adds a SettingsFragment into content_frame. The Up button simply finishes the activity.
 */
package com.ixlevia.wallrox;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.ixlevia.wallrox.fragment.SettingsFragment;
import com.ixlevia.wallrox.util.ThemeHelper;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class SettingsActivity extends AppCompatActivity {

    private final String tag = "SettingsActivity";

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only 0 and 1 apply a theme. Any other value leaves just the defaults from applyDefaults.
        int theme = this.getResources().getInteger(R.integer.themetype);
        if (theme == 0) {
            ThemeHelper.applyTheme(this, 0);
        } else if (theme == 1) {
            ThemeHelper.applyTheme(this, 1);
        }
        ThemeHelper.applyDefaults(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The action bar title is blanked here, and the toolbar gets its real title just
            // below.
            getSupportActionBar().setTitle("   ");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setTitle(R.string.drawer_settings);

        // On KitKat and earlier the status bar is made translucent, and SystemBarTintManager tints
        // the status and navigation bars.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(layoutParams);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
        }

        getFragmentManager().beginTransaction()
                .add(R.id.content_frame, new SettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes this screen and returns to whichever activity launched it, instead of
                // starting a parent activity.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only defers to the default Back behaviour.
        super.onBackPressed();
    }
}
