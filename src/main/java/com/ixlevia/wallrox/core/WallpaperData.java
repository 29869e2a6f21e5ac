/*
 * Downloads the wallpaper manifest over HTTP, parses it as a JSON array and returns one immutable
 * name-and-URL entry per object, in array order. Entries are Serializable so they can be passed
 * between screens.
 */
package com.ixlevia.wallrox.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WallpaperData implements Serializable {

    public final String name;
    public final String url;

    public WallpaperData(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /** Loads the wallpaper manifest, a JSON array of {"name", "url"} objects. Not on the UI thread. */
    public static List<WallpaperData> loadManifest(String manifestUrl) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(manifestUrl).openConnection();
        // The whole body is buffered in memory before parsing, since JSONArray needs the complete
        // text.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream; each pass copies only the bytes actually read.
            for (int read; (read = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
        } finally {
            // The connection is released whether reading succeeded or threw.
            connection.disconnect();
        }
        // Text that is not a JSON array throws JSONException to the caller.
        JSONArray items = new JSONArray(body.toString("UTF-8"));
        List<WallpaperData> wallpapers = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // A missing name or url makes getString throw, so one bad entry fails the whole
            // manifest.
            wallpapers.add(new WallpaperData(item.getString("name"), item.getString("url")));
        }
        return wallpapers;
    }
}
