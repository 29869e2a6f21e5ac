/*
 * Builder sets a title and image uri; getters return them, null when unset.
 */
package com.google.android.apps.muzei.api;

import android.net.Uri;

/** Stand-in for the Muzei API's artwork (Muzei is not here): a title and an image uri. */
public class Artwork {

    private final String title;
    private final Uri imageUri;

    private Artwork(String title, Uri imageUri) {
        this.title = title;
        this.imageUri = imageUri;
    }

    public String getTitle() {
        return title;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public static class Builder {
        private String title;
        private Uri imageUri;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder imageUri(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Artwork build() {
            return new Artwork(title, imageUri);
        }
    }
}
