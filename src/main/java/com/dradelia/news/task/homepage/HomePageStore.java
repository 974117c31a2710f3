/*
 * Singleton cache for home page data: banners, shortcuts, bulletins, matches and the float banner.
 * Its getters substitute empty values so holders can read before any response arrives. A
 * successful hall info result replaces the four lists, while a failure keeps them and queues the
 * server message as a toast. Both cases broadcast BC_REFRESH, and the fragment's receiver then
 * calls showPendingToast. Float results are stored and broadcast only when non-null.
 */
package com.dradelia.news.task.homepage;

import android.support.annotation.NonNull;

import com.dradelia.news.model.Bulletin;
import com.dradelia.news.model.BannerItem;
import com.dradelia.news.model.BulletinItem;
import com.dradelia.news.model.ExtendItem;
import com.dradelia.news.model.HomeData;
import com.dradelia.news.model.MatchItem;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.DataResponse;
import com.dradelia.tech.widget.CustomToast;

import java.util.ArrayList;

public class HomePageStore {

    public static final String BC_REFRESH = HomePageStore.class.getName() + "BC_REFRESH";
    private static final HomePageStore instance = new HomePageStore();
    private ArrayList<Bulletin> banners;
    private ArrayList<ExtendItem> shortcuts;
    private ArrayList<BulletinItem> bulletins;
    private ArrayList<MatchItem> matches;
    private BannerItem floatInfo;
    /**
     * Holds the message of the last failed hall info result until showPendingToast displays it.
     */
    private String pendingToast;

    public static HomePageStore getInstance() {
        return instance;
    }

    private HomePageStore() {

    }

    /**
     * A list from HomeData may be null, and this getter then replaces it with an empty list on the
     * next call.
     */
    @NonNull
    public ArrayList<Bulletin> getBanners() {
        if (banners == null) {
            banners = new ArrayList<>();
        }
        return banners;
    }

    @NonNull
    public ArrayList<ExtendItem> getShortcuts() {
        if (shortcuts == null) {
            shortcuts = new ArrayList<>();
        }
        return shortcuts;
    }

    @NonNull
    public ArrayList<BulletinItem> getBulletins() {
        if (bulletins == null) {
            bulletins = new ArrayList<>();
        }
        return bulletins;
    }

    @NonNull
    public ArrayList<MatchItem> getMatches() {
        if (matches == null) {
            matches = new ArrayList<>();
        }
        return matches;
    }

    @NonNull
    public BannerItem getFloatInfo() {
        if (floatInfo == null) {
            floatInfo = new BannerItem();
        }
        return floatInfo;
    }

    public void showPendingToast() {
        if (WeekUtils.notEmpty(pendingToast)) {
            CustomToast.show(pendingToast);
        }
        // Cleared on every call, so each message is shown at most once.
        pendingToast = null;
    }

    /**
     * The two requests are independent, and their results may arrive in either order through
     * separate broadcasts.
     */
    public void requestHomeData() {
        HallInfoRequest homeRequest = new HallInfoRequest();
        homeRequest.send();
        HallFloatRequest floatRequest = new HallFloatRequest();
        floatRequest.send();
    }

    public void onHallInfoResult(int resultCode, String message, HomeData homeData) {
        if (resultCode == DataResponse.STATUS_SUCCESS && homeData != null) {
            this.banners = homeData.getBulletin();
            this.shortcuts = homeData.getExtend();
            this.bulletins = homeData.getHeadFigure();
            this.matches = homeData.getShortcut();
            // A success discards any toast queued by an earlier failure.
            this.pendingToast = null;
        } else {
            // On failure the previous lists stay in place, so the holders keep showing the old
            // content.
            this.pendingToast = message;
        }
        WeekUtils.sendBroadcast(BC_REFRESH);
    }

    public void onFloatInfoResult(BannerItem floatInfo) {
        if (floatInfo != null) {
            this.floatInfo = floatInfo;
            WeekUtils.sendBroadcast(HallFloatRequest.BC_REFRESH);
        }
    }
}
