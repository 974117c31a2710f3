/*
 * Describes a single image load: the source URL, the target ImageView, placeholder and error
 * images given as drawables or resource ids, and optional listeners. Requests are assembled with
 * Builder, normally started from load(url), and run with fetch, which hands the agent to the
 * handler that ImageDispatcher has cached. The context getters fall back to the ImageView's
 * context. The drawable getters resolve resource ids on first use and cache the result. update
 * controls which handler ImageDispatcher uses.
 */
package com.sydator.tech.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.widget.ImageView;

import com.sydator.tech.http.CustomHttpClient;
import com.sydator.tech.service.CustomLogService;

@Keep
public class ImageAgent {

    public static CustomHttpClient defaultCustomHttpClient;

    CharSequence url;
    /**
     * ImageDispatcher's handler reads imageView directly, which is why it is package-private.
     */
    ImageView imageView;
    private Drawable placeholderDrawable;
    private Drawable errorDrawable;
    private int placeholderResId;
    private int errorResId;
    /**
     * Optional contexts used to resolve resource ids; when they are null, the getters use the
     * ImageView's context.
     */
    private Context placeholderContext;
    private Context errorContext;
    OnImageLoadedListener onImageLoadedListener;
    OnDrawableLoadedListener onDrawableLoadedListener;
    private boolean noLoadOrNoChange;

    /**
     * With forceUpdate true, the cached handler is discarded so that handler selection runs again.
     * With false, it only makes sure a handler exists and keeps any current one.
     */
    public static void update(boolean forceUpdate) {
        if (forceUpdate) ImageDispatcher.instance = null;
        ImageDispatcher.getInstance();
    }

    /**
     * An explicitly set error context wins; otherwise the ImageView's context is used and cached.
     * Returns null when neither is set.
     */
    public Context getErrorContext() {
        if (errorContext == null && imageView != null) {
            errorContext = imageView.getContext();
        }
        return errorContext;
    }

    public Context getPlaceholderContext() {
        if (placeholderContext == null && imageView != null) {
            placeholderContext = imageView.getContext();
        }
        return placeholderContext;
    }

    /**
     * A directly set drawable always takes precedence. Otherwise, when errorResId is positive and
     * a context exists, the drawable is loaded through Resources.getDrawable and cached. A failure
     * is logged and null is returned, and because the field stays null, the load is retried on the
     * next call. Example: errorResId 0 with no drawable yields null.
     */
    public Drawable getErrorDrawable() {
        if (errorDrawable == null && getErrorContext() != null && errorResId > 0) {
            try {
                errorDrawable = getErrorContext().getResources().getDrawable(errorResId);
            } catch (Exception ex) {
                CustomLogService.exception(ex);
            }
        }
        return errorDrawable;
    }

    /**
     * Resolved the same way as getErrorDrawable, using placeholderResId and the placeholder
     * context instead.
     */
    public Drawable getPlaceholderDrawable() {
        if (placeholderDrawable == null && getPlaceholderContext() != null && placeholderResId > 0) {
            try {
                placeholderDrawable = getPlaceholderContext().getResources().getDrawable(placeholderResId);
            } catch (Exception ex) {
                CustomLogService.exception(ex);
            }
        }
        return placeholderDrawable;
    }

    public boolean isNoLoadOrNoChange() {
        return noLoadOrNoChange;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public OnDrawableLoadedListener getOnDrawableLoadedListener() {
        return onDrawableLoadedListener;
    }

    public OnImageLoadedListener getOnImageLoadedListener() {
        return onImageLoadedListener;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public CharSequence getUrl() {
        return url;
    }

    @Keep
    public interface OnImageLoadedListener {

        void onImageLoaded(boolean success);
    }

    @Keep
    public interface OnDrawableLoadedListener {

        void onDrawableLoaded(Drawable drawable);
    }

    /**
     * Passes this agent to whichever handler ImageDispatcher.getInstance selects.
     */
    public void fetch() {
        ImageDispatcher.dispatchFetch(this);
    }

    @Keep
    public static class Builder {

        private CharSequence url;
        private ImageView imageView;
        private Drawable placeholderDrawable;
        private Drawable errorDrawable;
        private int placeholderResId;
        private int errorResId;
        private Context placeholderContext;
        private Context errorContext;
        private OnImageLoadedListener onImageLoadedListener;
        private OnDrawableLoadedListener onDrawableLoadedListener;
        private boolean noLoadOrNoChange;

        /**
         * Each use is recorded through CustomLogService.trace; load uses the private constructor
         * instead, which skips this.
         */
        @Deprecated
        public Builder() {
            CustomLogService.trace();
        }

        // 内部使用，不记录调用
        private Builder(int i) {
        }

        /**
         * Builds a fresh ImageAgent on every call, so one builder can start several independent
         * fetches.
         */
        public void fetch() {
            build().fetch();
        }

        /**
         * Copies the builder's current values into a new agent, so later setter calls on the
         * builder do not affect agents already built.
         */
        public ImageAgent build() {
            ImageAgent agent = new ImageAgent();
            agent.imageView = imageView;
            agent.url = url;
            agent.placeholderDrawable = placeholderDrawable;
            agent.errorDrawable = errorDrawable;
            agent.placeholderResId = placeholderResId;
            agent.errorResId = errorResId;
            agent.placeholderContext = placeholderContext;
            agent.errorContext = errorContext;
            agent.onImageLoadedListener = onImageLoadedListener;
            agent.onDrawableLoadedListener = onDrawableLoadedListener;
            agent.noLoadOrNoChange = noLoadOrNoChange;
            return agent;
        }

        public Context getErrorContext() {
            return errorContext;
        }

        public Builder setErrorContext(Context errorContext) {
            this.errorContext = errorContext;
            return this;
        }

        public Context getPlaceholderContext() {
            return placeholderContext;
        }

        public Builder setPlaceholderContext(Context placeholderContext) {
            this.placeholderContext = placeholderContext;
            return this;
        }

        public Drawable getErrorDrawable() {
            return errorDrawable;
        }

        public Builder setErrorDrawable(Drawable errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        public Drawable getPlaceholderDrawable() {
            return placeholderDrawable;
        }

        public Builder setPlaceholderDrawable(Drawable placeholderDrawable) {
            this.placeholderDrawable = placeholderDrawable;
            return this;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public int getErrorResId() {
            return errorResId;
        }

        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public int getPlaceholderResId() {
            return placeholderResId;
        }

        public Builder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public CharSequence getUrl() {
            return url;
        }

        public Builder setUrl(CharSequence url) {
            this.url = url;
            return this;
        }

        public OnDrawableLoadedListener getOnDrawableLoadedListener() {
            return onDrawableLoadedListener;
        }

        public Builder setOnDrawableLoadedListener(OnDrawableLoadedListener onDrawableLoadedListener) {
            this.onDrawableLoadedListener = onDrawableLoadedListener;
            return this;
        }

        public OnImageLoadedListener getOnImageLoadedListener() {
            return onImageLoadedListener;
        }

        public Builder setOnImageLoadedListener(OnImageLoadedListener onImageLoadedListener) {
            this.onImageLoadedListener = onImageLoadedListener;
            return this;
        }

        public boolean isNoLoadOrNoChange() {
            return noLoadOrNoChange;
        }

        public Builder setNoLoadOrNoChange(boolean noLoadOrNoChange) {
            this.noLoadOrNoChange = noLoadOrNoChange;
            return this;
        }
    }

    /**
     * Entry point for callers. It takes a String even though Builder.setUrl accepts any
     * CharSequence, and it avoids the trace that the public constructor logs.
     */
    public static Builder load(String url) {
        return new Builder(0).setUrl(url);
    }
}
