/*
 * Requests head-to-head match detail for a team, optionally against a second team, within a league
 * and season. Every result, success or failure, goes to FavoriteDataManager.onTeamInfoResult.
 */
package com.dradelia.news.popup;

import com.dradelia.news.model.MatchDetail;
import com.dradelia.news.task.favorite.data.FavoriteDataManager;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.SimpleDataRequest;

public class TeamVsRequest extends SimpleDataRequest<MatchDetail> {
    @Override
    public void onRequestCompleted(int retCode, String info, MatchDetail data) {
        onMatchDetailReceived(retCode, info, data);
    }

    public void requestVs(String teamAId, String teamBId, String leagueId, String seasonId) {
        path = "info/team/vs";

        params.put("teamAId", teamAId);
        // teamBId is omitted when empty, while the other three ids are put in every request.
        if (WeekUtils.notEmpty(teamBId)) {
            params.put("teamBId", teamBId);
        }
        params.put("leagueId", leagueId);
        params.put("seasonId", seasonId);
        send();
    }

    public void onMatchDetailReceived(int retCode, String info, MatchDetail detail) {
        FavoriteDataManager.getInstance().onTeamInfoResult(retCode, info, detail);
    }
}
