/*
 * Shared static target size for the crop; both fields start at 0 until set.
 */
package com.ixlevia.wallrox.core;

/** The target wallpaper size of the crop in progress. */
public class CropSettings {
    public static int width;
    public static int height;
}
