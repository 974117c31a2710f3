/*
 * Configures Glide as a GlideModule: decoding prefers ARGB_8888 bitmaps, which keep alpha and full
 * colour at four bytes per pixel, and no extra components are registered.
 */
package com.dradelia.news.serviceimpl;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply options to the builder here.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        // register ModelLoaders here.
    }
}
