package com.bumptech.glide.request.b;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.a.b;
import com.bumptech.glide.request.a.c;

/**
 * Displays a {@link b} in an {@link android.widget.ImageView}, starts it once it is set and
 * starts or stops it again with the lifecycle callbacks.
 */
public class d extends e<b> {

    private b c;
    /**
     * Loop count passed to the drawable before each start; the one-argument constructor uses -1.
     */
    private int b;

    public d(ImageView view) {
        this(view, -1);
    }

    public d(ImageView view, int loopCount) {
        super(view);
        this.b = loopCount;
    }

    @Override
    public void a(b resource,
            c<? super b> transition) {
        if (!resource.a()) {
            // When both the view and the drawable are nearly square, wrap the drawable so it is
            // sized to the view's width.
            float viewWH = (float) a.getWidth() / (float) a.getHeight();
            float resourceWH = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
            // The 0.05 tolerance covers a 100x104 view: 100/104 is about 0.962, which is 0.038
            // from 1, so the drawable is wrapped.
            if (Math.abs(viewWH - 1) <= 0.05f
                    && Math.abs(resourceWH - 1) <= 0.05f) {
                resource = new j(resource, a.getWidth());
            }
        }
        super.a(resource, transition);

        // Kept so d() and e() can start and stop it later; both do nothing until a resource has
        // arrived.
        this.c = resource;

        // The loop count is set before start() so the first run already uses it.
        resource.a(b);
        resource.start();
    }

    @Override
    protected void a(b resource) {
        a.setImageDrawable(resource);
    }

    @Override
    public void d() {
        if (c != null) {
            c.start();
        }
    }

    @Override
    public void e() {
        if (c != null) {
            c.stop();
        }
    }
}
