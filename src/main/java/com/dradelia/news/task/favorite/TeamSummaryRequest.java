/*
 * Requests the team summary at path "info/team/summary" with the team id as the teamId parameter.
 * A successful, non-null reply is stored in FavoriteManager under that same id.
 */
package com.dradelia.news.task.favorite;

import android.support.annotation.Nullable;

import com.dradelia.tech.http.SimpleDataRequest;

public class TeamSummaryRequest extends SimpleDataRequest<FavoriteTeamDetail> {

    @Override
    public void onRequestCompleted(int code, String message, @Nullable FavoriteTeamDetail data) {
        handleSummary(code, message, data);
    }

    private final String teamId;
    /**
     * The id is also kept in a field because the completion callback does not receive it, and
     * handleSummary needs it as the storage key.
     */
    public TeamSummaryRequest(String teamId) {
        path = "info/team/summary";
        params.put("teamId", teamId);
        this.teamId = teamId;
    }

    /**
     * Failed codes and null bodies return without storing anything, so any detail stored earlier
     * for this team stays in place.
     */
    public void handleSummary(int code, String message, @Nullable FavoriteTeamDetail detail) {
        if(code != STATUS_SUCCESS || detail == null) {
            return;
        }

        FavoriteManager.getInstance().setTeamDetail(teamId, detail);
    }
}
