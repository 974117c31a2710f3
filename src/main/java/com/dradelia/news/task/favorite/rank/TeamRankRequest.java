/*
 * Requests the rank data for one team id from favorite/teamRank and hands the result to
 * TeamRankStore, tagged with that id.
 */
package com.dradelia.news.task.favorite.rank;

import android.support.annotation.Nullable;

import com.dradelia.news.model.CupRankings;
import com.dradelia.tech.http.SimpleDataRequest;

public class TeamRankRequest extends SimpleDataRequest<CupRankings> {

    /**
     * The id travels with the result so the store can drop responses for a team that is no longer
     * selected.
     */
    private final String teamId;

    public TeamRankRequest(String teamId) {
        super();
        this.path = "favorite/teamRank";
        this.params.put("teamId", teamId);
        this.teamId = teamId;
    }

    @Override
    public void onRequestCompleted(int resultCode, String message, @Nullable CupRankings rank) {
        handleResult(resultCode, message, rank);
    }

    public void handleResult(int resultCode, String message, @Nullable CupRankings rank) {
        TeamRankStore.getInstance().onRankResult(resultCode, teamId, rank);
    }

}
