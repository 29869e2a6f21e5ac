package com.google.android.apps.muzei.api;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the Muzei API's art-source service (Muzei, the host app, is not here): the
 * handle-command intent with command 1001 (next artwork) becomes onUpdate; the published
 * artwork is kept in the source's preferences, where the host reads it.
 */
public abstract class MuzeiArtSource extends IntentService {

    public static final String ACTION_HANDLE_COMMAND = "com.google.android.apps.muzei.api.action.HANDLE_COMMAND";
    public static final String EXTRA_COMMAND_ID = "com.google.android.apps.muzei.api.extra.COMMAND_ID";
    public static final int BUILTIN_COMMAND_ID_NEXT_ARTWORK = 1001;
    public static final int UPDATE_REASON_USER_NEXT = 2;

    private final String name;

    protected MuzeiArtSource(String name) {
        super(name);
        this.name = name;
    }

    protected abstract void onUpdate(int reason);

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only the next-artwork command is acted on; the real source also handles subscribe
        // actions.
        if (intent != null && ACTION_HANDLE_COMMAND.equals(intent.getAction())
                && intent.getIntExtra(EXTRA_COMMAND_ID, 0) == BUILTIN_COMMAND_ID_NEXT_ARTWORK) {
            onUpdate(UPDATE_REASON_USER_NEXT);
        }
    }

    private SharedPreferences prefs() {
        return getSharedPreferences("muzeiartsource_" + name, MODE_PRIVATE);
    }

    protected final void publishArtwork(Artwork artwork) {
        // Publishing only writes preferences here; no subscriber is notified.
        prefs().edit().putString("title", artwork.getTitle())
                .putString("imageUri", artwork.getImageUri().toString()).commit();
    }

    public final Artwork getCurrentArtwork() {
        String uri = prefs().getString("imageUri", null);
        return uri == null ? null
                : new Artwork.Builder().title(prefs().getString("title", null)).imageUri(Uri.parse(uri)).build();
    }
}
