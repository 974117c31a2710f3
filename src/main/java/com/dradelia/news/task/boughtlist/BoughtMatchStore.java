/*
 * Holds one tab's match list and its loading state, starts requests, and applies their results.
 * After each result it sends ACTION_REFRESH so listening screens can redraw.
 */
package com.dradelia.news.task.boughtlist;

import com.dradelia.data_cache.MatchInfo;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.publicservice.CacheService;
import com.dradelia.tech.http.DataResponse;

import java.util.ArrayList;

/**
 * 已购赛事
 */
public class BoughtMatchStore {
    public static final String ACTION_REFRESH = BoughtMatchStore.class.getName() + "_BC_REFRESH";

    private final ArrayList<MatchInfo> matches = new ArrayList<>();
    private final String type;

    private boolean loading = false;
    private boolean loadFailed = false;
    private boolean loaded = false;

    private String lastMessage;

    public BoughtMatchStore(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public ArrayList<MatchInfo> getMatches() {
        return matches;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        // Allows at most one request in flight; calls made while loading are dropped rather than
        // queued.
        if (!loading) {
            loading = true;

            BoughtMatchRequest request = new BoughtMatchRequest(this);
            request.send();
        }
    }

    public void onLoadResult(int statusCode, String message, ArrayList<MatchInfo> matches) {
        loading = false;
        lastMessage = message;

        // 100 means the request succeeded
        loadFailed = statusCode != DataResponse.STATUS_SUCCESS;
        // Set on failure too, so "loaded" means at least one response has arrived, not that it
        // succeeded.
        loaded = true;

        // A null list keeps the previous matches; a non-null list, even an empty one, replaces
        // them entirely.
        if (matches != null) {
            this.matches.clear();
            this.matches.addAll(matches);

            for (MatchInfo match : matches) {
                // Each received match is also pushed into the shared CacheService cache.
                CacheService.getInstance().updateCache(match);
            }
        }

        // Sent after every result, including failures, so listeners can clear their loading
        // indicators.
        WeekUtils.sendBroadcast(ACTION_REFRESH);
    }
}
