package com.mivorio.dev230101.app306154;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    public final void a(GlideBuilder builder) {
        // Decodes images as ARGB_8888 for full colour quality, at twice the memory of RGB_565.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
