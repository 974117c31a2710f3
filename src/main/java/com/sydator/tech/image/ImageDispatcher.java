/*
 * Chooses one image handler, caches it in a static field, and routes fetch and save requests to
 * it. getInstance tries GlideImageLoader, then PicassoImageLoader, then the plain
 * DefaultImageHandler, and keeps the first one that constructs without throwing.
 */
package com.sydator.tech.image;

import android.support.annotation.NonNull;

import com.sydator.tech.service.CustomLogService;

class ImageDispatcher {

    static DefaultImageHandler instance;

    @NonNull
    static DefaultImageHandler getInstance() {
        // Any Throwable, including linkage errors, is caught and logged so that the next candidate
        // is tried. The final fallback always assigns a value, so the result is never null.
        if (instance == null) {
            try {
                instance = new GlideImageLoader();
            } catch (Throwable ignore) {
                CustomLogService.exception(ignore);
            }
        }
        if (instance == null) {
            try {
                instance = new PicassoImageLoader();
            } catch (Throwable ignore) {
                CustomLogService.exception(ignore);
            }
        }
        if (instance == null) {
            instance = new DefaultImageHandler();
        }
        return instance;
    }

    static void dispatchFetch(ImageAgent imageAgent) {
        getInstance().showError(imageAgent);
    }

    static void dispatchSave(ImageSaver saver) {
        getInstance().save(saver);
    }

    static class DefaultImageHandler {

        /**
         * Base fetch behaviour: show the error drawable, or clear the image when no error drawable
         * resolves.
         */
        void showError(ImageAgent imageAgent) {
            if (imageAgent.imageView != null) {
                imageAgent.imageView.setImageDrawable(imageAgent.getErrorDrawable());
            }
        }

        void save(ImageSaver saver) {
            ImageSaver.OnSaveFileListener onSaveFileListener = saver.getOnSaveFileListener();
            if (onSaveFileListener != null) {
                onSaveFileListener.onSave(saver.getUrl(), null, ImageSaver.OnSaveFileListener.UNKNOWN);
            }
        }
    }
}
