package com.mivorio.dev230101.app306154;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ResourceIdResolver {
    private ResourceIdResolver() {
    }

    /**
     * The theme resource id the activity runs with: its own theme, else the application's.
     */
    public static int resolve(Context context) {
        // Only an Activity has a component name to look up.
        if (context instanceof Activity) {
            try {
                // getThemeResource falls back to the application's theme when the activity
                // declares none.
                return context.getPackageManager()
                        .getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
                // not a declared activity: the application's theme applies
            }
        }
        // Zero when neither the activity nor the application has a theme.
        return context.getApplicationInfo().theme;
    }
}
