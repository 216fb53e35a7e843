package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its method signatures,
 * and SDK 35 (android-all 15) lacks it; this empty class lets that shadow load. It is never used.
 */
public final class WallpaperDescription {
}
