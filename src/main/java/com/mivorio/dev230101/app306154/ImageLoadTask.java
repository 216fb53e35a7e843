package com.mivorio.dev230101.app306154;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into the image cache, then shows it in the view if the
 * view's tag still names that asset (a recycled view may wait for another one by then).
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private static final String TAG = "ImageLoadTask";
    private final ImageView imageView;
    private final String assetPath;
    private final Context context;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        // Assets and resources are read through the application context.
        this.context = imageView.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        // try-with-resources closes the stream whether decoding succeeds or fails.
        try (InputStream in = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null on bytes it can't decode. Nothing is cached then, so a
            // later request tries again.
            if (bitmap == null) {
                Log.w(TAG, "Not an image: " + assetPath);
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Cached from the worker thread. LruCache synchronizes its own operations.
            AdManager.getInstance(context).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            Log.w(TAG, "Unable to read " + assetPath, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // Runs on the main thread. A null result, or a tag that has moved to another asset, leaves
        // the view alone.
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // A null tag means no load is pending for this view.
            imageView.setTag(null);
        }
    }
}
