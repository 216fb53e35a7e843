package com.mivorio.dev230101.app306154;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's image cache: decoded photos by asset path, an eighth of the app's memory class.
 */
public class AdManager {
    /**
     * Built on first use by getInstance and kept for the life of the process.
     */
    private static AdManager instance;
    private final LruCache<String, BitmapDrawable> cache;

    private AdManager(int maxBytes) {
        // maxBytes is in bytes because sizeOf below counts each entry in bytes.
        cache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                // Counts an entry by its bitmap's bytes, so the limit is a memory budget rather
                // than an entry count.
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Synchronized so threads calling at once all get the same single cache.
     */
    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // With a memory class of 256 MB this gives 256 * 1024 * 1024 / 8 = 33554432 bytes,
            // which is 32 MB.
            instance = new AdManager(activityManager.getMemoryClass() * 1024 * 1024 / 8);
        }
        return instance;
    }

    /**
     * Answers the cached drawable, or starts the task that loads it and answers null.
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // An AsyncTask can run only once, so each call needs a fresh task. Two misses for one
            // path start two loads.
            task.execute();
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
