/*
 * Refreshes a paged tab's whole match list on a timer and hands the result to the tab's
 * MatchListStore. While the store's list is still empty, the response is loaded as a full first
 * page. Otherwise the fetched matches only update the shared cache, and a REFRESH_ACTION broadcast
 * makes the fragment redraw, leaving list order and paging as they were.
 */
package com.dradelia.news.task.matchlist;

import android.os.Bundle;

import com.dradelia.data_cache.MatchInfo;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.publicservice.CacheService;
import com.dradelia.tech.http.SimpleDataRequest;

import java.util.ArrayList;

public class MatchListRefreshRequest extends SimpleDataRequest<ArrayList<MatchInfo>> {

    private final String tabId;

    public MatchListRefreshRequest(String tabId) {
        this.tabId = tabId;
        path = "matchData/v2/matchList";
        params.put("tabId", tabId);
    }

    public void fetch(){
        send();
    }

    @Override
    public void onRequestCompleted(int result, String tips, ArrayList<MatchInfo> data) {
        deliver(result, tips, data);
    }

    public void deliver(int result, String tips, ArrayList<MatchInfo> matches){
        MatchListStore store = MatchListStore.getInstance(tabId);
        if(store.getListAgent().getList().size() == 0){
            // A null lastId and direction 0 make the store replace its list and clear its
            // top-loading flag.
            store.onRequestResult(result, tips, matches, null, 0);
        }else if(matches != null){
            for (MatchInfo match : matches) {
                CacheService.getInstance().updateCache(match);
            }
            Bundle data = new Bundle();
            data.putString("tabId", tabId);
            WeekUtils.sendBroadcast(MatchListStore.REFRESH_ACTION, data);
        }
    }

}
