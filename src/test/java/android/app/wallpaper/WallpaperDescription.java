package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its method signatures, so
 * WallpaperManager can't load on SDK 35 without it. Tests only; nothing uses it.
 */
public final class WallpaperDescription {
}
