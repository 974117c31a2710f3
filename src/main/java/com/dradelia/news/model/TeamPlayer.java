package com.dradelia.news.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Jackson model for one player of a team's squad lists. Absent keys leave fields null.
 */
public class TeamPlayer {
    @JsonProperty("number")
    private String number;
    @JsonProperty("name")
    private String name;
    @JsonProperty("assist")
    private String assist;
    @JsonProperty("goalIn")
    private String goalIn;
    @JsonProperty("appearance")
    private String appearance;

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getAssist() {
        return assist;
    }

    public String getGoalIn() {
        return goalIn;
    }

    public String getAppearance() {
        return appearance;
    }
}
