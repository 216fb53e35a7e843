/*
 * Glide module that makes Glide decode bitmaps as ARGB_8888, four bytes per pixel with alpha, and
 * registers no further components.
 */
package com.mivorio.dev230101.app306154;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    public void registerComponents(Context context, Glide glide) {
        // Registers nothing: Glide's own loaders are used.
    }
}
