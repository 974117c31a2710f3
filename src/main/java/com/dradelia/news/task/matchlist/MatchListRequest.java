/*
 * Requests one page of a tab's matches next to a given match id and passes the outcome to that
 * tab's MatchListStore. The store's requestPage creates it with direction 1 or -1, and
 * MatchListTimer creates it with a null id and direction 0 for a full reload. The id and direction
 * are kept so the store can check that the page still fits.
 */
package com.dradelia.news.task.matchlist;

import com.dradelia.data_cache.MatchInfo;
import com.dradelia.tech.http.SimpleDataRequest;

import java.util.ArrayList;

public class MatchListRequest extends SimpleDataRequest<ArrayList<MatchInfo>> {

    private final String tabId;
    private final String lastMatchId;
    private final int direction;

    public MatchListRequest(String tabId, String lastMatchId, int direction) {
        this.tabId = tabId;
        this.lastMatchId = lastMatchId;
        this.direction = direction;
        path = "matchData/v2/matchList";
        params.put("tabId", tabId);
        params.put("lastMatchId", lastMatchId);
        params.put("direction", String.valueOf(direction));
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
        store.onRequestResult(result, tips, matches, lastMatchId, direction);
    }

}
