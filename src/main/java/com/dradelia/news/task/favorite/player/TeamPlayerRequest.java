/*
 * Fetches a team's coach and player info from the favorite/teamInfo path and passes every outcome
 * to TeamPlayerManager.onResult.
 */
package com.dradelia.news.task.favorite.player;

import android.support.annotation.Nullable;

import com.dradelia.tech.http.SimpleDataRequest;

public class TeamPlayerRequest extends SimpleDataRequest<TeamPlayerInfo> {
    private final String teamId;

    public TeamPlayerRequest(String teamId) {
        path = "favorite/teamInfo";
        params.put("teamId", teamId);
        // The id is kept so the result is reported for the team that was asked about, letting the
        // manager drop stale answers.
        this.teamId = teamId;
    }

    @Override
    public void onRequestCompleted(int status, String message, @Nullable TeamPlayerInfo res) {
        handleResult(status, message, res);

    }

    public void handleResult(int status, String message, @Nullable TeamPlayerInfo info) {
        TeamPlayerManager.getInstance().onResult(status, teamId, info);
    }
}
