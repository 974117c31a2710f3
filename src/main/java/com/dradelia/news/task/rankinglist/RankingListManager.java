/*
 * Process-wide singleton that caches sports ranking data per tab id and announces each arrival by
 * broadcast. Each load method builds a fresh request and attaches an observer bound to the tab id,
 * then sends it. When that observer is called back, it stores the payload and status code in the
 * matching map and broadcasts, and screens then read the data back through the getters. The league
 * list is stored only through setLeagues. Person and team details share one rankDetail slot and
 * status, so whichever callback lands last wins.
 */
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

public class RankingListManager {
    /**
     * Status code of the latest person or team detail callback; stays 0 until one arrives.
     */
    private int rankDetailStatus;
    private static RankingListManager INSTANCE = new RankingListManager();
    private HashMap<String, Competition> integralInfoMap = new HashMap();
    /**
     * Parallel to integralInfoMap: both are written together by IntegralInfoObserver for the same
     * tab id.
     */
    private HashMap<String, Integer> integralStatusMap = new HashMap();
    private Ranking rankDetail;
    private ArrayList<TabGroup> leagues;
    private HashMap<String, ArrayList<Ranking>> playerListMap = new HashMap();
    /**
     * The player and team maps pair up the same way: the list and its status are written together
     * per tab id.
     */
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
     * Gives 0 for a tab with no recorded callback, the same value as an int field that was never
     * set.
     */
    public int getPlayerStatus(String tabId) {
        return this.playerStatusMap.containsKey(tabId) ? this.playerStatusMap.get(tabId).intValue() : 0;
    }

    public int getTeamStatus(String tabId) {
        return this.teamStatusMap.containsKey(tabId) ? this.teamStatusMap.get(tabId).intValue() : 0;
    }

    public Ranking getRankDetail() {
        return this.rankDetail;
    }

    /**
     * Null until the callback for this tab has run, and also null if that callback delivered null.
     */
    public ArrayList<Ranking> getPlayerList(String tabId) {
        return this.playerListMap.get(tabId);
    }

    public ArrayList<Ranking> getTeamList(String tabId) {
        return this.teamListMap.get(tabId);
    }

    public ArrayList<TabGroup> getLeagues() {
        return this.leagues;
    }

    /**
     * Only a non-null list triggers the broadcast, so setting null clears the cache without
     * telling any listener.
     */
    public void setLeagues(ArrayList<TabGroup> leagues) {
        this.leagues = leagues;
        if (this.leagues != null) {
            WeekUtils.sendBroadcast("action.UPDATE_LEAGUE_INFO");
        }
    }

    public Competition getIntegralInfo(String tabId) {
        return this.integralInfoMap.get(tabId);
    }

    public void loadLeagues() {
        new LeaguesRequest().requestLeagues();
    }

    /**
     * Repeated calls for one tab send independent requests, and the cached entry ends up holding
     * whichever response completes last.
     */
    public void loadIntegralInfo(String tabId) {
        DataListTableRequest dataListTableRequest = new DataListTableRequest();
        dataListTableRequest.setObserver(new IntegralInfoObserver(tabId));
        dataListTableRequest.requestTable(tabId);
    }

    public void loadTeamInfo(String tabId) {
        TeamBriefRequest teamBriefRequest = new TeamBriefRequest();
        teamBriefRequest.setObserver(new TeamInfoObserver(tabId));
        teamBriefRequest.requestTeamBrief(tabId);
    }

    public void loadPlayerInfo(String tabId) {
        PersonBriefRequest personBriefRequest = new PersonBriefRequest();
        personBriefRequest.setObserver(new PlayerInfoObserver(tabId));
        personBriefRequest.requestPersonBrief(tabId);
    }

    public void loadRankDetail(String leagueId, String personId) {
        PersonDetailRequest personDetailRequest = new PersonDetailRequest();
        personDetailRequest.setObserver(new RankDetailObserver());
        personDetailRequest.requestPersonDetail(leagueId, personId);
    }

    /**
     * Uses the same observer type as loadRankDetail, so a team detail response replaces a person
     * detail in rankDetail and the reverse.
     */
    public void loadRankDetailForPeriod(String leagueId, String teamId) {
        TeamDetailRequest teamDetailRequest = new TeamDetailRequest();
        teamDetailRequest.setObserver(new RankDetailObserver());
        teamDetailRequest.requestTeamDetail(leagueId, teamId);
    }

    public int getIntegralStatus(String tabId) {
        return this.integralStatusMap.containsKey(tabId) ? this.integralStatusMap.get(tabId).intValue() : 0;
    }

    private class RankDetailObserver implements DataRequestObserver {
        private RankDetailObserver() {
        }

        @Override // com.dradelia.tech.http.DataRequestObserver
        public void onRequestCompleted(int statusCode, String message, Object ranking) {
            updateRankDetail(statusCode, message, (Ranking) ranking);
        }

        /**
         * Data and status are stored before the broadcast, so receivers that call getRankDetail or
         * getRankDetailStatus see the new values.
         */
        public void updateRankDetail(int statusCode, String message, Ranking ranking) {
            RankingListManager.this.rankDetail = ranking;
            RankingListManager.this.rankDetailStatus = statusCode;
            WeekUtils.sendBroadcast("action.UPDATE_RANK_DETAIL");
        }
    }

    private class TeamInfoObserver implements DataRequestObserver {
        private String tabId;

        @Override // com.dradelia.tech.http.DataRequestObserver
        public void onRequestCompleted(int statusCode, String message, Object rankings) {
            // Raw cast: a payload that is not an ArrayList throws ClassCastException inside the
            // callback.
            updateTeamInfo(statusCode, message, (ArrayList) rankings);
        }

        TeamInfoObserver(String tabId) {
            this.tabId = tabId;
        }

        public void updateTeamInfo(int statusCode, String message, ArrayList<Ranking> rankings) {
            RankingListManager.this.teamStatusMap.put(this.tabId, Integer.valueOf(statusCode));
            RankingListManager.this.teamListMap.put(this.tabId, rankings);
            WeekUtils.sendBroadcast("action.UPDATE_TEAM_INFO");
        }
    }

    private class PlayerInfoObserver implements DataRequestObserver {
        private String tabId;

        @Override // com.dradelia.tech.http.DataRequestObserver
        public void onRequestCompleted(int statusCode, String message, Object rankings) {
            updatePlayerInfo(statusCode, message, (ArrayList) rankings);
        }

        PlayerInfoObserver(String tabId) {
            this.tabId = tabId;
        }

        public void updatePlayerInfo(int statusCode, String message, ArrayList<Ranking> rankings) {
            RankingListManager.this.playerStatusMap.put(this.tabId, Integer.valueOf(statusCode));
            RankingListManager.this.playerListMap.put(this.tabId, rankings);
            WeekUtils.sendBroadcast("action.UPDATE_PLAYER_INFO");
        }
    }

    private class IntegralInfoObserver implements DataRequestObserver {
        private String tabId;

        @Override // com.dradelia.tech.http.DataRequestObserver
        public void onRequestCompleted(int statusCode, String message, Object competition) {
            updateIntegralInfo(statusCode, message, (Competition) competition);
        }

        IntegralInfoObserver(String tabId) {
            this.tabId = tabId;
        }

        /**
         * Only this broadcast carries the tab id, under "tabId", so receivers can tell which table
         * changed. The team and player broadcasts carry none, so their receivers must re-read
         * their own tab.
         */
        public void updateIntegralInfo(int statusCode, String message, Competition competition) {
            RankingListManager.this.integralStatusMap.put(this.tabId, Integer.valueOf(statusCode));
            RankingListManager.this.integralInfoMap.put(this.tabId, competition);
            Bundle bundle = new Bundle();
            bundle.putString("tabId", this.tabId);
            WeekUtils.sendBroadcast("action.UPDATE_INTEGRAL_INFO", bundle);
        }
    }
}
