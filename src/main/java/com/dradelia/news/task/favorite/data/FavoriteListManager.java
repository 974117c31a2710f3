/*
 * Singleton holding the team list for the visit-team chooser. loadFavorites starts a
 * SeasonTeamsRequest keyed by FavoriteManager's selected id. setFavoriteItems replaces the list
 * and broadcasts ACTION_REFRESH so listeners redraw.
 */
package com.dradelia.news.task.favorite.data;

import android.support.annotation.NonNull;

import com.dradelia.news.popup.SeasonTeamsRequest;
import com.dradelia.news.task.favorite.FavoriteItem;
import com.dradelia.news.task.favorite.FavoriteManager;
import com.dradelia.news.utils.WeekUtils;

import java.util.ArrayList;

public class FavoriteListManager {

    public static final String ACTION_REFRESH = FavoriteListManager.class.getName() + "BC_REFRESH";

    private static final FavoriteListManager INSTANCE = new FavoriteListManager();
    public static FavoriteListManager getInstance() {
        return INSTANCE;
    }
    private FavoriteListManager() {
    }

    private ArrayList<FavoriteItem> favoriteItems = new ArrayList<>();

    public void loadFavorites() {
        String sessionId = FavoriteManager.getInstance().getSelectedId();
        new SeasonTeamsRequest().requestTeams(sessionId);
    }

    public void setFavoriteItems(ArrayList<FavoriteItem> items) {

        // A null list is ignored without a broadcast, and the previous items are kept.
        if(items == null) {
            return;
        }
        // The passed list itself is stored, and getFavoriteItems returns this same instance.
        favoriteItems = items;
        WeekUtils.sendBroadcast(ACTION_REFRESH);
    }

    @NonNull
    public ArrayList<FavoriteItem> getFavoriteItems() {
        return favoriteItems;
    }
}
