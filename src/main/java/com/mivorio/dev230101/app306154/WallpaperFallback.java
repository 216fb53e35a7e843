package com.mivorio.dev230101.app306154;

import android.app.Activity;
import android.content.Intent;

/**
 * The app sets wallpapers through the "set as" chooser; the device's own wallpaper picker is the
 * fallback when no app takes the photo.
 */
public final class WallpaperFallback {
    private WallpaperFallback() {
    }

    public static boolean isChooserSupported() {
        return true;
    }

    public static boolean isChooserPreferred() {
        return true;
    }

    public static boolean isAvailable() {
        // Null means no activity handles the action. This also needs the application context to be
        // set already.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    public static void launch(Activity activity) {
        // Throws ActivityNotFoundException when nothing handles the action, so check isAvailable
        // first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
