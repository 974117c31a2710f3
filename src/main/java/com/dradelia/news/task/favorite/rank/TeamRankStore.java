/*
 * Singleton cache for the selected favourite team's cup rankings, plus flags for a pending or
 * failed load. requestRank sends at most one request at a time, and only when the selected team
 * differs from the team of the cached rank. onRankResult clears the pending flag and keeps a
 * successful result only if its team is still selected. It broadcasts BC_REFRESH after every
 * result.
 */
package com.dradelia.news.task.favorite.rank;

import android.support.annotation.Nullable;

import com.dradelia.news.model.CupRankings;
import com.dradelia.news.task.favorite.FavoriteManager;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.DataResponse;

public class TeamRankStore {

    public static final String BC_REFRESH = TeamRankStore.class.getName() + "_BC_REFRESH";
    private static final TeamRankStore instance = new TeamRankStore();
    private CupRankings rank;
    private boolean loading;
    private boolean loadFailed;
    private String teamId;

    public static TeamRankStore getInstance() {
        return instance;
    }

    private TeamRankStore() {
    }

    public CupRankings getRank() {
        if (rank == null) {
            // A successful result with a null body sets rank to null, and the next call then
            // replaces it with an empty CupRankings, so callers never see null.
            rank = new CupRankings();
        }
        return rank;
    }

    public boolean isLoadFailed() {
        // True after a failed request until the next successful result.
        return loadFailed;
    }

    public boolean isLoading() {
        return loading;
    }

    public void requestRank() {
        String selectedId = FavoriteManager.getInstance().getSelectedId();
        // For example, with cached team "A" and "A" selected, nothing is sent. With "B" selected
        // and no request pending, one request for "B" is sent.
        if (!loading && !WeekUtils.equals(this.teamId, selectedId)) {
            this.loading = true;
            TeamRankRequest request = new TeamRankRequest(selectedId);
            request.send();
        }
    }

    public void onRankResult(int resultCode, String teamId, @Nullable CupRankings rank) {
        this.loading = false;
        if (resultCode == DataResponse.STATUS_SUCCESS) {
            this.loadFailed = false;
            String currentId = FavoriteManager.getInstance().getSelectedId();
            // If the selection changed from A to B while A's request was running, A's result is
            // dropped and teamId keeps its old value, so a later requestRank for B still sends.
            if (WeekUtils.equals(teamId, currentId)) {
                this.teamId = teamId;
                this.rank = rank;
            }
        } else {
            this.loadFailed = true;
        }
        // Failure is broadcast as well, so listeners can show a retry.
        WeekUtils.sendBroadcast(BC_REFRESH);
    }

}
