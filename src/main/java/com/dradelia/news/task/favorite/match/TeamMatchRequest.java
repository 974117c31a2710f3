/*
 * Fetches one team's match list from favorite/v2/teamMatch and hands the outcome to
 * TeamMatchManager. The team id it asked for goes along, so the manager can drop responses for a
 * team that is no longer selected.
 */
package com.dradelia.news.task.favorite.match;

import android.support.annotation.Nullable;

import com.dradelia.data_cache.MatchInfo;
import com.dradelia.tech.http.SimpleDataRequest;

import java.util.ArrayList;

/**
 * 请求球队赛事
 */
public class TeamMatchRequest extends SimpleDataRequest<ArrayList<MatchInfo>> {
    private final String teamId;

    public TeamMatchRequest(String teamId) {
        this.path = "favorite/v2/teamMatch";
        params.put("teamId", teamId);
        this.teamId = teamId;
    }

    @Override
    public void onRequestCompleted(int code, String msg, @Nullable ArrayList<MatchInfo> result) {
        deliverMatches(code, msg, result);
    }

    /**
     * The message text is not passed on; only the code, team id and list reach the manager.
     */
    public void deliverMatches(int code, String msg, @Nullable ArrayList<MatchInfo> matches) {
        TeamMatchManager.getInstance().onRequestResult(code, teamId, matches);
    }
}
