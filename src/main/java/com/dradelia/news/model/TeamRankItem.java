package com.dradelia.news.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Jackson model for one row of a team's ranking table (an element of CupRankings.rankings). rankColorIndex indexes the cup list.
 */
public class TeamRankItem {
    @JsonProperty("rankText")
    private String rankText;
    @JsonProperty("rankColorIndex")
    private String rankColorIndex;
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

    public String getRankText() {
        return rankText;
    }

    public String getRankColorIndex() {
        return rankColorIndex;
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
