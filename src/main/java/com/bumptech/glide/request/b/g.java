package com.bumptech.glide.request.b;

import com.bumptech.glide.e_2;
import com.bumptech.glide.request.a.c;

/**
 * A target that hands itself to {@link e_2} as soon as its resource is ready.
 *
 * @param <Z> The resource type that will eventually be loaded.
 */
public final class g<Z> extends h<Z> {
    /**
     * This is the only way to build one, since the constructor is private.
     */
    public static <Z> g<Z> a(int width, int height) {
        return new g<Z>(width, height);
    }

    private g(int width, int height) {
        super(width, height);
    }

    @Override
    public void a(Z resource, c<? super Z> glideAnimation) {
        // The resource and animation are ignored; only this target is handed on.
        e_2.a(this);
    }
}
