/*
 * Requests one team's ranking detail in a league, sending the league id as tabId and the team id
 * as rankId.
 */
package com.dradelia.news.request.datalist;

import com.dradelia.news.model.sports.Ranking;
import com.dradelia.tech.http.DataRequest;

public class TeamDetailRequest extends DataRequest<Ranking> {
    public void requestTeamDetail(String leagueId, String teamId) {
        path = "info/dataList/team/detail";
        params.put("tabId", leagueId);
        params.put("rankId", teamId);
        send();
    }
}
