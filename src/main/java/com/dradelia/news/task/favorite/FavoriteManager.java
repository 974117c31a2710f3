/*
 * Holds the favorite teams in a singleton with two slots, 0 for the club and 1 for the national
 * team, plus one detail per slot and the selected slot index. reload clears the slots and sends a
 * list request. setTeams fills the slots, requests a summary for each team and fixes the
 * selection, and setTeamDetail stores details by team id. Changes to the teams, details or
 * selection send REFRESH_ACTION, which screens use to redraw. A login-finish broadcast triggers
 * reload.
 */
package com.dradelia.news.task.favorite;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.content.BaseBroadcastReceiver;

import java.util.ArrayList;

public class FavoriteManager {
    public static final String REFRESH_ACTION = FavoriteManager.class.getName() + "_BC_REFRESH";
    /**
     * Built when the class loads; the constructor registers the login receiver and starts the
     * first reload.
     */
    private static final FavoriteManager INSTANCE = new FavoriteManager();

    private final LoginReceiver loginReceiver = new LoginReceiver();
    private final FavoriteItem[] teams = new FavoriteItem[2];                                   //收藏列表
    private final FavoriteTeamDetail[] teamDetails = new FavoriteTeamDetail[2];                 //收藏详情
    private String selectedId;                                                                  //收藏列表所属的账户ID
    private int selectedIndex = 0;                                                              //选择的收藏队伍序号:0：俱乐部，1：国家队

    private FavoriteManager() {
        loginReceiver.register();
        reload();
    }

    public static FavoriteManager getInstance() {
        return INSTANCE;
    }

    /**
     * 清空收藏列表并重新请求
     */
    public void reload() {
        // Only the team slots are cleared. Stored details remain, but getSelectedDetail returns
        // null while a slot is empty. No broadcast is sent here, so screens keep what they drew
        // until setTeams runs.
        teams[0] = null;
        teams[1] = null;
        new FavoriteListRequest().requestIfLoggedIn();
    }

    /**
     * 设置两个收藏项：国家队保存在1，俱乐部保存在0，并请求各自的详情
     */
    public void setTeams(String accountId, @NonNull ArrayList<FavoriteItem> teamList) {
        selectedId = accountId;

        // Null entries are skipped, and a later team of the same kind overwrites an earlier one; a
        // kind missing from the list keeps its previous slot value.
        for (FavoriteItem team : teamList) {
            if (team != null) {
                if (team.getCountryTeam()) {
                    teams[1] = team;
                }
                else {
                    teams[0] = team;
                }
            }
        }

        for (int i = 0; i < teams.length; i++) {
            if (teams[i] != null) {
                new TeamSummaryRequest(teams[i].getEntityId()).send();
            }
        }

        // If the selected slot is empty, the selection moves to the first filled slot. For
        // example, index 0 with only a national team becomes index 1; with both slots empty the
        // index stays as it was.
        if (teams[selectedIndex] == null) {
            for (int i = 0; i < teams.length; i++) {
                if (teams[i] != null) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        WeekUtils.sendBroadcast(REFRESH_ACTION);
    }

    /**
     * 当获取队伍详情数据时，更新并通知队伍
     */
    public void setTeamDetail(String teamId, FavoriteTeamDetail teamDetail) {
        // An empty id is ignored. Every slot with a matching entity id gets the detail and its own
        // broadcast.
        if (!WeekUtils.isEmpty(teamId)) {
            for (int i = 0; i < teams.length; i++) {
                if ((teams[i] != null)
                        && (teamId.equals(teams[i].getEntityId()))) {
                    teamDetails[i] = teamDetail;
                    WeekUtils.sendBroadcast(REFRESH_ACTION);
                }
            }
        }
    }

    /**
     * 设置当前选择的队伍索引
     */
    public void setSelectedIndex(int index) {
        if (selectedIndex != index) {
            selectedIndex = index;
            WeekUtils.sendBroadcast(REFRESH_ACTION);
        }
    }

    public String getSelectedId() {
        // These getters return an empty string, not null, when the selected slot is empty.
        return (teams[selectedIndex] != null) ? teams[selectedIndex].getEntityId() : "";
    }

    public String getSelectedSeasonId() {
        return (teams[selectedIndex] != null) ? teams[selectedIndex].getSessionId() : "";
    }

    public String getSelectedLeagueId() {
        return (teams[selectedIndex] != null) ? teams[selectedIndex].getLeagueId() : "";
    }

    public String getSelectedName() {
        return (teams[selectedIndex] != null) ? teams[selectedIndex].getEntityName() : "";
    }

    public String getSelectedBackground() {
        return (teams[selectedIndex] != null) ? teams[selectedIndex].getEntityImg() : "";
    }

    public FavoriteItem getNationTeam() {
        return teams[1];
    }

    public FavoriteItem getClubTeam() {
        return teams[0];
    }

    public FavoriteTeamDetail getSelectedDetail() {
        // A detail is returned only if its team id equals the selected team's entity id, so a
        // detail left from a team that has since been replaced is not shown.
        return (teams[selectedIndex] != null)
                && (teamDetails[selectedIndex] != null)
                && WeekUtils.equals(teams[selectedIndex].getEntityId(), teamDetails[selectedIndex].getTeamId()) ?
                teamDetails[selectedIndex] : null;
    }

    public boolean isNationSelected() {
        return (selectedIndex == 1);
    }

    public boolean hasExtraTabs() {
        // True only when the team in the selected slot is hot; this decides whether the trend page
        // is shown.
        return ((selectedIndex == 0) && (teams[0] != null) && (teams[0].isHot()))
                || ((selectedIndex == 1) && (teams[1] != null) && (teams[1].isHot()));
    }

    private class LoginReceiver extends BaseBroadcastReceiver {
        @Override
        public void addFilters() {
            addFilter("com.sydator.tech.LOGIN_FINISH", new BaseBroadcastFilter() {
                @Override
                public boolean onReceiver(@NonNull Bundle data) {
                    // Each finished login reloads the list for the new session.
                    reload();
                    return true;
                }
            });
        }
    }
}
