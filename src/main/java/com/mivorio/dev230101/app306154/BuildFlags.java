package com.mivorio.dev230101.app306154;

/**
 * Features switched on or off for this build.
 */
public final class BuildFlags {
    private BuildFlags() {
    }

    /**
     * A constant false, so the wallpaper features stay on.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
