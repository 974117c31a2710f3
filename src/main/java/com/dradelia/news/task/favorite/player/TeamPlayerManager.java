/*
 * Singleton holding the loaded team info plus loading and failure flags for the whole app.
 * loadData sends one TeamPlayerRequest for the selected team. onResult records the outcome and
 * broadcasts REFRESH_ACTION, which screens use to re-read these flags and the info.
 */
package com.dradelia.news.task.favorite.player;

import android.support.annotation.Nullable;

import com.dradelia.news.task.favorite.FavoriteManager;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.DataResponse;

public class TeamPlayerManager {
    private static final TeamPlayerManager INSTANCE = new TeamPlayerManager();
    public static final String REFRESH_ACTION = TeamPlayerManager.class.getName() + "_BC_REFRESH";
    private TeamPlayerInfo info;
    private boolean failed;
    private boolean loading;
    private String teamId;

    public static TeamPlayerManager getInstance() {
        return INSTANCE;
    }

    private TeamPlayerManager() {
    }

    public TeamPlayerInfo getInfo() {
        // Before any successful load, this returns an empty info rather than null.
        if (info == null) info = new TeamPlayerInfo();
        return info;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadData() {
        String newId = FavoriteManager.getInstance().getSelectedId();
        // Skipped while a request is in flight, or when the stored data already belongs to the
        // selected team.
        if (loading || WeekUtils.equals(teamId, newId)) {
            return;
        }
        loading = true;
        TeamPlayerRequest request = new TeamPlayerRequest(newId);
        request.send();
    }
    /**
     * @param info 主教练及所有球员信息
     */
    public void onResult(int status, String teamId, @Nullable TeamPlayerInfo info) {
        loading = false;
        // Only status 100 counts as success. On failure the previous info and teamId are kept and
        // the failure is broadcast, so the page can offer a retry.
        if (status != DataResponse.STATUS_SUCCESS) {
            failed = true;
        } else {
            failed = false;
            // A late answer for a team that is no longer selected is dropped, though failed is
            // still cleared and the broadcast still goes out.
            if (WeekUtils.equals(teamId, FavoriteManager.getInstance().getSelectedId())) { // 确保数据和当前数据一致。
                this.teamId = teamId;
                this.info = info;
            }
        }
        WeekUtils.sendBroadcast(REFRESH_ACTION);
    }
}
