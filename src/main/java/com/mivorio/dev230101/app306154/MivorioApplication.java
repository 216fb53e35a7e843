package com.mivorio.dev230101.app306154;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; it keeps the application context for code that has none at hand.
 */
public class MivorioApplication extends Application {
    /**
     * Null until onCreate runs, so callers before that get null.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
