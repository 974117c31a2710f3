/*
 * Singleton holding the current splash banner; each change is announced with ACTION_REFRESH, which
 * SplashActivity listens for.
 */
package com.dradelia.news.task.splash;

import android.support.annotation.NonNull;

import com.dradelia.news.model.BannerItem;
import com.dradelia.news.utils.WeekUtils;

public class SplashManager {
    /**
     * Built from Class.toString, for example "class
     * com.dradelia.news.task.splash.SplashManager_BC_REFRESH".
     */
    public static final String ACTION_REFRESH = (SplashManager.class + "_BC_REFRESH");
    private static final SplashManager INSTANCE = new SplashManager();
    private BannerItem splashImage;

    public static SplashManager getInstance() {
        return INSTANCE;
    }

    private SplashManager() {
    }

    @NonNull
    public BannerItem getSplashImage() {
        // Lazily replaces null with an empty BannerItem, so callers can read fields without null
        // checks.
        if (this.splashImage == null) {
            this.splashImage = new BannerItem();
        }
        return this.splashImage;
    }

    public void setSplashImage(BannerItem bannerItem) {
        // Broadcasts even when given null; getSplashImage then returns a fresh empty item.
        this.splashImage = bannerItem;
        WeekUtils.sendBroadcast(ACTION_REFRESH);
    }
}
