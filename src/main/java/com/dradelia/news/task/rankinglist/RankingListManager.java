package com.dradelia.news.task.rankinglist;

import android.os.Bundle;

import com.dradelia.news.model.sports.Competition;
import com.dradelia.news.model.sports.Ranking;
import com.dradelia.news.model.sports.TabGroup;
import com.dradelia.news.request.datalist.DataListTableRequest;
import com.dradelia.news.request.datalist.LeaguesRequest;
import com.dradelia.news.request.datalist.PersonBriefRequest;
import com.dradelia.news.request.datalist.PersonDetailRequest;
import com.dradelia.news.request.datalist.TeamBriefRequest;
import com.dradelia.news.request.datalist.TeamDetailRequest;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.DataRequestObserver;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide cache of ranking data keyed by tab id. Each completed load overwrites that key's
 * result and status, then broadcasts so screens reread through the getters.
 */
public class RankingListManager {
    private int rankDetailStatus;
    private static RankingListManager INSTANCE = new RankingListManager();
    private HashMap<String, Competition> integralInfoMap = new HashMap();
    private HashMap<String, Integer> integralStatusMap = new HashMap();
    private Ranking rankDetail;
    private ArrayList<TabGroup> leagues;
    private HashMap<String, ArrayList<Ranking>> playerListMap = new HashMap();
    private HashMap<String, Integer> playerStatusMap = new HashMap();
    private HashMap<String, ArrayList<Ranking>> teamListMap = new HashMap();
    private HashMap<String, Integer> teamStatusMap = new HashMap();

    public static RankingListManager getInstance() {
        return INSTANCE;
    }

    private RankingListManager() {
    }

    public int getRankDetailStatus() {
        return this.rankDetailStatus;
    }

    /**
     * Returns 0 for a tab never loaded. A completed request stores whatever status it received.
     */
    public int getPlayerStatus(String str) {
        return this.playerStatusMap.containsKey(str) ? this.playerStatusMap.get(str).intValue() : 0;
    }

    public int getTeamStatus(String str) {
        return this.teamStatusMap.containsKey(str) ? this.teamStatusMap.get(str).intValue() : 0;
    }

    public Ranking getRankDetail() {
        return this.rankDetail;
    }

    /**
     * Null until a player request for this tab has completed.
     */
    public ArrayList<Ranking> getPlayerList(String str) {
        return this.playerListMap.get(str);
    }

    public ArrayList<Ranking> getTeamList(String str) {
        return this.teamListMap.get(str);
    }

    public ArrayList<TabGroup> getLeagues() {
        return this.leagues;
    }

    /**
     * Broadcasts only for a non-null list, so clearing with null notifies no one.
     */
    public void setLeagues(ArrayList<TabGroup> arrayList) {
        this.leagues = arrayList;
        if (this.leagues != null) {
            WeekUtils.sendBroadcast("action.UPDATE_LEAGUE_INFO");
        }
    }

    public Competition getIntegralInfo(String str) {
        return this.integralInfoMap.get(str);
    }

    public void loadLeagues() {
        new LeaguesRequest().requestLeagues();
    }

    public void loadIntegralInfo(String str) {
        DataListTableRequest dataListTableRequest = new DataListTableRequest();
        dataListTableRequest.setObserver(new IntegralInfoObserver(str));
        dataListTableRequest.requestTable(str);
    }

    public void loadTeamInfo(String str) {
        TeamBriefRequest teamBriefRequest = new TeamBriefRequest();
        teamBriefRequest.setObserver(new TeamInfoObserver(str));
        teamBriefRequest.requestTeamBrief(str);
    }

    public void loadPlayerInfo(String str) {
        PersonBriefRequest personBriefRequest = new PersonBriefRequest();
        personBriefRequest.setObserver(new PlayerInfoObserver(str));
        personBriefRequest.requestPersonBrief(str);
    }

    /**
     * Shares one rankDetail slot with loadRankDetailForPeriod. Whichever request completes last
     * wins, not whichever was issued last.
     */
    public void loadRankDetail(String str, String str2) {
        PersonDetailRequest personDetailRequest = new PersonDetailRequest();
        personDetailRequest.setObserver(new RankDetailObserver());
        personDetailRequest.requestPersonDetail(str, str2);
    }

    public void loadRankDetailForPeriod(String str, String str2) {
        TeamDetailRequest teamDetailRequest = new TeamDetailRequest();
        teamDetailRequest.setObserver(new RankDetailObserver());
        teamDetailRequest.requestTeamDetail(str, str2);
    }

    public int getIntegralStatus(String str) {
        return this.integralStatusMap.containsKey(str) ? this.integralStatusMap.get(str).intValue() : 0;
    }

    /**
     * Has no tab key, so only the most recently completed detail and its status are kept.
     */
    private class RankDetailObserver implements DataRequestObserver {
        private RankDetailObserver() {
        }

        @Override // com.dradelia.tech.http.DataRequestObserver
        public void onRequestCompleted(int i, String str, Object obj) {
            updateRankDetail(i, str, (Ranking) obj);
        }

        public void updateRankDetail(int i, String str, Ranking ranking) {
            RankingListManager.this.rankDetail = ranking;
            RankingListManager.this.rankDetailStatus = i;
            WeekUtils.sendBroadcast("action.UPDATE_RANK_DETAIL");
        }
    }

    private class TeamInfoObserver implements DataRequestObserver {
        private String tabId;

        @Override // com.dradelia.tech.http.DataRequestObserver
        public void onRequestCompleted(int i, String str, Object obj) {
            // Unchecked cast that assumes the request delivers a list of Ranking.
            updateTeamInfo(i, str, (ArrayList) obj);
        }

        TeamInfoObserver(String str) {
            this.tabId = str;
        }

        /**
         * Status and list are stored before the broadcast, so receivers see both already updated.
         */
        public void updateTeamInfo(int i, String str, ArrayList<Ranking> arrayList) {
            RankingListManager.this.teamStatusMap.put(this.tabId, Integer.valueOf(i));
            RankingListManager.this.teamListMap.put(this.tabId, arrayList);
            WeekUtils.sendBroadcast("action.UPDATE_TEAM_INFO");
        }
    }

    private class PlayerInfoObserver implements DataRequestObserver {
        private String tabId;

        @Override // com.dradelia.tech.http.DataRequestObserver
        public void onRequestCompleted(int i, String str, Object obj) {
            updatePlayerInfo(i, str, (ArrayList) obj);
        }

        PlayerInfoObserver(String str) {
            this.tabId = str;
        }

        public void updatePlayerInfo(int i, String str, ArrayList<Ranking> arrayList) {
            RankingListManager.this.playerStatusMap.put(this.tabId, Integer.valueOf(i));
            RankingListManager.this.playerListMap.put(this.tabId, arrayList);
            WeekUtils.sendBroadcast("action.UPDATE_PLAYER_INFO");
        }
    }

    private class IntegralInfoObserver implements DataRequestObserver {
        private String tabId;

        @Override // com.dradelia.tech.http.DataRequestObserver
        public void onRequestCompleted(int i, String str, Object obj) {
            updateIntegralInfo(i, str, (Competition) obj);
        }

        IntegralInfoObserver(String str) {
            this.tabId = str;
        }

        /**
         * Unlike the other updates, this broadcast carries the tabId so receivers can tell which
         * table changed.
         */
        public void updateIntegralInfo(int i, String str, Competition competition) {
            RankingListManager.this.integralStatusMap.put(this.tabId, Integer.valueOf(i));
            RankingListManager.this.integralInfoMap.put(this.tabId, competition);
            Bundle bundle = new Bundle();
            bundle.putString("tabId", this.tabId);
            WeekUtils.sendBroadcast("action.UPDATE_INTEGRAL_INFO", bundle);
        }
    }
}
