package com.mivorio.dev230101.app306154;

import android.app.Activity;
import android.content.Intent;

/**
 * Helpers for starting one screen from another.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    /**
     * Starts a screen nested under the given one.
     */
    public static void launchNestedActivity(Activity activity, Intent intent) {
        // Adds no flags, so the new screen goes on top of the given one in its task.
        activity.startActivity(intent);
    }
}
