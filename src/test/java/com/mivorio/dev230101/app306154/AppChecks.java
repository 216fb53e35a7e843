/*
 * Shared helpers for the screen tests under Robolectric. They read asset bytes, find a
 * context-menu item by title, check the storage permission request, unwrap the chooser an activity
 * started, register a fake wallpaper picker and locate the public wallpaper folder. Helpers that
 * read started activities consume them, so each started intent can be checked only once.
 */
package com.mivorio.dev230101.app306154;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

/**
 * What both screens' share and wallpaper jobs are checked by.
 */
final class AppChecks {
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private AppChecks() {
    }

    static byte[] asset(Context context, String path) throws Exception {
        try (InputStream in = context.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    static MenuItem findItem(ContextMenuBuilder menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares the title as a CharSequence, since menu titles need not be
            // Strings. The first match wins.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        // Failing here keeps a missing item from surfacing later as a null pointer in the calling
        // test.
        throw new AssertionError("no menu item " + title);
    }

    static void assertPermissionRequested(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code 2 is the same code IndexScreenTest passes back to
        // onRequestPermissionsResult.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
    }

    /** The intent inside the chooser that the activity started last, checked to be of that action. */
    static Intent chosen(Activity activity, String action) {
        // getNextStartedActivity removes the intent from the shadow's queue, so the next call sees
        // the activity started after it, or null.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    static void assertSetAsOffered(Activity activity, String mediaUri) {
        Intent setAs = chosen(activity, Intent.ACTION_ATTACH_DATA);
        assertEquals(mediaUri, setAs.getDataString());
        assertEquals("image/*", setAs.getType());
    }

    /** The photo is in WallpaperManager, and the change it broadcasts shows the toast once. */
    static void assertConfirmedOnce(Activity activity) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two broadcasts are sent, yet the toast count must stay at 1, which proves the screen
        // confirms only once.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling the main looper delivers the queued broadcasts before the toast count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    static void addWallpaperPicker() {
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.wallpaper";
        picker.activityInfo.name = "com.example.wallpaper.Picker";
        // Registering this resolve info makes ACTION_SET_WALLPAPER resolve, which is the condition
        // WallpaperFallback.isAvailable checks.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
    }

    static File wallpaperFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Beach Wallpapers");
    }
}
