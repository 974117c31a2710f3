/*
 * Fetches the splash banner from the "splashImage" path and stores it in SplashManager, ignoring
 * status code and message, so whatever item arrives, null included, replaces the stored one.
 */
package com.dradelia.news.task.splash;

import android.support.annotation.Nullable;

import com.dradelia.news.model.BannerItem;
import com.dradelia.tech.http.SimpleDataRequest;

public class SplashImageRequest extends SimpleDataRequest<BannerItem> {
    public SplashImageRequest() {
        this.path = "splashImage";
    }

    @Override
    public void onRequestCompleted(int statusCode, String message, @Nullable BannerItem bannerItem) {
        saveSplashImage(statusCode, message, bannerItem);
    }

    public void requestSplashImage() {
        send();
    }

    public void saveSplashImage(int statusCode, String message, @Nullable BannerItem bannerItem) {
        SplashManager.getInstance().setSplashImage(bannerItem);
    }
}
