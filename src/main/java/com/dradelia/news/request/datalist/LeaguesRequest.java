/*
 * Fetches league tab groups from datalist/leagues and, on success, passes them to
 * RankingListManager.setLeagues.
 */
package com.dradelia.news.request.datalist;

import com.dradelia.news.model.sports.TabGroup;
import com.dradelia.news.task.rankinglist.RankingListManager;
import com.dradelia.tech.http.SimpleDataRequest;

import java.util.ArrayList;

public class LeaguesRequest extends SimpleDataRequest<ArrayList<TabGroup>> {
    @Override
    public void onRequestCompleted(int retCode, String info, ArrayList<TabGroup> data) {
        onLeaguesReceived(retCode, info, data);
    }

    public void requestLeagues() {
        path = "datalist/leagues";
        send();
    }

    public void onLeaguesReceived(int retCode, String info, ArrayList<TabGroup> groups) {
        // Failures are dropped without a message, so the manager is not updated.
        if (retCode == STATUS_SUCCESS) {
            RankingListManager.getInstance().setLeagues(groups);
        }
    }
}
