/*
 * Caches one team's match list and shares it through a process-wide singleton. requestMatches
 * sends a TeamMatchRequest for the team selected in FavoriteManager, unless a request is running
 * or that team's list is already cached. onRequestResult clears the loading flag, records success
 * or failure, and broadcasts REFRESH_ACTION whatever the outcome.
 */
package com.dradelia.news.task.favorite.match;

import android.support.annotation.Nullable;

import com.dradelia.data_cache.MatchInfo;
import com.dradelia.news.task.favorite.FavoriteManager;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.DataResponse;

import java.util.ArrayList;

/**
 * 球队赛事Manager，在这里请求比赛，缓存比赛
 */
public class TeamMatchManager {
    public static final String REFRESH_ACTION = TeamMatchManager.class.getName() + "_BC_REFRESH";

    private static final TeamMatchManager INSTANCE = new TeamMatchManager();

    /**
     * getMatches returns this list itself, so callers see the live cache.
     */
    private final ArrayList<MatchInfo> matches = new ArrayList<>();
    /**
     * The id of the team whose list is in matches. It is set only by a successful response for the
     * team that is still selected, so a failed or outdated response leaves a later request free to
     * run.
     */
    private String teamId;
    private boolean loadFailed;
    private boolean loading;

    private TeamMatchManager() {
        // setup instance
    }

    public static TeamMatchManager getInstance() {
        return INSTANCE;
    }

    public ArrayList<MatchInfo> getMatches() {
        return matches;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 请求比赛列表
     */
    public void requestMatches() {
        String teamId = FavoriteManager.getInstance().getSelectedId();
        // 如果当前加载过或者正在加载则返回
        if (loading || WeekUtils.equals(this.teamId, teamId)) {
            return;
        }
        // 需要重新拉取数据
        loading = true;
        new TeamMatchRequest(teamId).send();
    }

    /**
     * 请求返回结果
     */
    public void onRequestResult(int code, String teamId, @Nullable ArrayList<MatchInfo> matches) {
        loading = false;
        // Only code 100 counts as success. A failure is broadcast too, so the page can offer a
        // retry.
        if (code == DataResponse.STATUS_SUCCESS) {
            loadFailed = false;
            String selectedId = FavoriteManager.getInstance().getSelectedId();
            // A response for a team that is no longer selected is dropped. Loading is still
            // cleared and the broadcast still goes out, so the page redraws from the old cache.
            if (WeekUtils.equals(teamId, selectedId)) {
                this.teamId = selectedId;
                this.matches.clear();
                if (matches != null)
                    this.matches.addAll(matches);
            }
        } else {
            loadFailed = true;
        }
        // 发通知
        WeekUtils.sendBroadcast(REFRESH_ACTION);
    }
}
