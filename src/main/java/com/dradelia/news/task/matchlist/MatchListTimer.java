/*
 * Acts as the time-up listener for one tab, with one instance per tab id kept in a static map.
 * Each firing fetches fresh data: a whole-list refresh for paged tabs, or a full reload for the
 * follow tab. It then restarts the same counter for 30 seconds, so refreshes repeat until the
 * fragment stops it.
 */
package com.dradelia.news.task.matchlist;

import android.support.annotation.NonNull;

import com.sydator.tech.utils.TimeCounter;

import java.util.HashMap;

public class MatchListTimer implements TimeCounter.OnTimeUpListener {
    @NonNull
    private final String tabId;

    @NonNull
    public static MatchListTimer getInstance(@NonNull String tabId){
        MatchListTimer instance = instances.get(tabId);
        if(instance == null){
            instance = new MatchListTimer(tabId);
            instances.put(tabId, instance);
        }
        return instance;
    }

    private MatchListTimer(@NonNull String tabId){
        this.tabId = tabId;
    }

    @Override
    public void onTimeUp(TimeCounter timer) {
        if(MatchListStore.isPagedTab(tabId)){
            new MatchListRefreshRequest(tabId).fetch();
        }else{
            new MatchListRequest(tabId, null, 0).fetch();
        }
        timer.setLeftTimeMillis(30 * 1000).start();
    }

    private static final HashMap<String, MatchListTimer> instances =
            new HashMap<>();

}
