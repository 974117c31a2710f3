/*
 * Holds one ranking row as Jackson reads it: the rank, a team name and logo, a player name and
 * avatar, and a list of value texts.
 */
package com.dradelia.news.model.sports;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Jackson model for one row of a ranking (an element of Ranking.rankData). Absent keys leave fields null.
 */
public class RankItem {
    @JsonProperty("rank")
    private String rank;
    @JsonProperty("teamName")
    private String teamName;
    @JsonProperty("teamLogo")
    private String teamLogo;
    @JsonProperty("playerName")
    private String playerName;
    @JsonProperty("playerAvatar")
    private String playerAvatar;
    /**
     * The values arrive as a JSON array of strings and keep array order; the getter hands out this
     * same list, so a change made by a caller shows in the row.
     */
    @JsonProperty("values")
    private ArrayList<String> values;

    public String getRank() {
        return rank;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamLogo() {
        return teamLogo;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerAvatar() {
        return playerAvatar;
    }

    public ArrayList<String> getValues() {
        return values;
    }
}
