/*
 * Requests brief team rankings for one league from info/dataList/team/brief, passing the league id
 * as tabId.
 */
package com.dradelia.news.request.datalist;

import com.dradelia.news.model.sports.Ranking;
import com.dradelia.tech.http.DataRequest;

import java.util.ArrayList;

public class TeamBriefRequest extends DataRequest<ArrayList<Ranking>> {
    public void requestTeamBrief(String leagueId) {
        path = "info/dataList/team/brief";
        params.put("tabId", leagueId);
        send();
    }
}
