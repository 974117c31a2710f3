package com.bumptech.glide.request.b;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.a.c;
import com.bumptech.glide.request.b_2;

/**
 * A target that resources are loaded into, with callbacks for the load's progress.
 *
 * @param <R> The type of the resource that will be loaded into this target.
 */
public interface k<R> extends com.bumptech.glide.manager.h {
    void a(Drawable placeholder);

    /**
     * The animation may be typed for any supertype of R, so one animation can serve several
     * resource types.
     */
    void a(R resource, c<? super R> glideAnimation);

    void a(Exception e, Drawable errorDrawable);

    void b(Drawable placeholder);

    void a(i cb);

    void a(b_2 request);

    b_2 a();
}
