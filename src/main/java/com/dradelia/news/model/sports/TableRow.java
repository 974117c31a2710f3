/*
 * Holds one league or group table row as Jackson reads it: rank, rank colour, team name and eight
 * more counts kept as text. All eleven fields are strings, so numbers keep whatever form the
 * server sent and nothing is parsed here. TeamRankItem extends this class with keys of its own, so
 * a change to these mappings also changes how its rows read.
 */
package com.dradelia.news.model.sports;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Jackson model for one row of a league or group table. Absent keys leave fields null.
 */
public class TableRow {
    /**
     * The rank is a string, so sorting rows by it compares text, and "10" comes before "9".
     */
    @JsonProperty("rank")
    private String rank;
    @JsonProperty("rankColor")
    private String rankColor;
    @JsonProperty("teamName")
    private String teamName;
    @JsonProperty("matchEnd")
    private String matchEnd;
    @JsonProperty("win")
    private String win;
    @JsonProperty("draw")
    private String draw;
    @JsonProperty("lose")
    private String lose;
    @JsonProperty("goalIn")
    private String goalIn;
    @JsonProperty("miss")
    private String miss;
    @JsonProperty("retain")
    private String retain;
    @JsonProperty("accumulateScore")
    private String accumulateScore;

    public String getRank() {
        return rank;
    }

    public String getRankColor() {
        return rankColor;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getMatchEnd() {
        return matchEnd;
    }

    public String getWin() {
        return win;
    }

    public String getDraw() {
        return draw;
    }

    public String getLose() {
        return lose;
    }

    public String getGoalIn() {
        return goalIn;
    }

    public String getMiss() {
        return miss;
    }

    public String getRetain() {
        return retain;
    }

    public String getAccumulateScore() {
        return accumulateScore;
    }
}
