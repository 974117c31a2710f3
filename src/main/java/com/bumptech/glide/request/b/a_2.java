package com.bumptech.glide.request.b;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.b_2;

/**
 * A base {@link k} implementation that stores the {@link b_2} and leaves the remaining
 * callbacks empty.
 *
 * @param <Z> The type of resource that will be delivered to this target.
 */
public abstract class a_2<Z> implements k<Z> {
    /**
     * Holds the last request passed to a(b_2); stays null until that is called, so a() returns
     * null before then.
     */
    private b_2 a;

    /**
     * Replaces any earlier request; nothing is cleared or cancelled here.
     */
    @Override
    public void a(b_2 request) {
        this.a = request;
    }

    @Override
    public b_2 a() {
        return a;
    }

    /** Do nothing. */
    @Override
    public void a(Drawable placeholder) { }

    /** Do nothing. */
    @Override
    public void b(Drawable placeholder) { }

    /** Do nothing. */
    @Override
    public void a(Exception e, Drawable errorDrawable) { }

    /** Do nothing. */
    @Override
    public void d() { }

    /** Do nothing. */
    @Override
    public void e() { }

    /** Do nothing. */
    @Override
    public void f() { }
}
