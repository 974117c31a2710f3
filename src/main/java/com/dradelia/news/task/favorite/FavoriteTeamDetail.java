/*
 * Holds the summary of one favourite team as Jackson reads it: id, name, logo, background, recent
 * results, and two more addresses, circleUri and infoImageUrl. All seven fields are strings, so
 * any key the response leaves out stays null and each caller must allow for that.
 */
package com.dradelia.news.task.favorite;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Jackson model for the data of info/team/summary. recentResults is one string of recent results.
 */
public class FavoriteTeamDetail {
    @JsonProperty("teamId")
    private String teamId;
    @JsonProperty("teamName")
    private String teamName;
    @JsonProperty("teamLogo")
    private String teamLogo;
    @JsonProperty("teamBackground")
    private String teamBackground;
    /**
     * Kept whole as one string; nothing here splits it into single results.
     */
    @JsonProperty("recentResults")
    private String recentResults;
    @JsonProperty("circleUri")
    private String circleUri;
    @JsonProperty("infoImageUrl")
    private String infoImageUrl;

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamLogo() {
        return teamLogo;
    }

    public String getTeamBackground() {
        return teamBackground;
    }

    public String getRecentResults() {
        return recentResults;
    }

    public String getCircleUri() {
        return circleUri;
    }

    public String getInfoImageUrl() {
        return infoImageUrl;
    }
}
