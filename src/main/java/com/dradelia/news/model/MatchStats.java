/*
 * Holds one team's match statistics as strings: eight counts, each with a matching percent. The
 * count getters replace a missing value with an empty string and keep it; the percent getters
 * return the raw value, which is null when the JSON lacks it.
 */
package com.dradelia.news.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class MatchStats {
    /**
     * Every value stays a string as received; no getter parses or checks numbers, so whatever
     * format the server sends passes through unchanged.
     */
    @JsonProperty("corners")
    private String corners;
    @JsonProperty("dangerousAttacks")
    private String dangerousAttacks;
    @JsonProperty("fouls")
    private String fouls;
    @JsonProperty("goalAttempts")
    private String goalAttempts;
    @JsonProperty("goals")
    private String goals;
    @JsonProperty("lostGoals")
    private String lostGoals;
    @JsonProperty("possession")
    private String possession;
    @JsonProperty("shootsBlocked")
    private String shootsBlocked;
    /**
     * Each Percent field pairs with the count of the same name, for example cornersPercent with
     * corners, and each is filled only from its own JSON key.
     */
    @JsonProperty("cornersPercent")
    private String cornersPercent;
    @JsonProperty("dangerousAttacksPercent")
    private String dangerousAttacksPercent;
    @JsonProperty("foulsPercent")
    private String foulsPercent;
    @JsonProperty("goalAttemptsPercent")
    private String goalAttemptsPercent;
    @JsonProperty("goalsPercent")
    private String goalsPercent;
    @JsonProperty("lostGoalsPercent")
    private String lostGoalsPercent;
    @JsonProperty("possessionPercent")
    private String possessionPercent;
    @JsonProperty("shootsBlockedPercent")
    private String shootsBlockedPercent;

    /**
     * 角球
     */
    public String getCorners() {
        if (corners == null) {
            corners = "";
        }
        return corners;
    }

    /**
     * 危险进攻
     */
    public String getDangerousAttacks() {
        if (dangerousAttacks == null) {
            dangerousAttacks = "";
        }
        return dangerousAttacks;
    }

    /**
     * 犯规
     */
    public String getFouls() {
        if (fouls == null) {
            fouls = "";
        }
        return fouls;
    }

    /**
     * 射正
     */
    public String getGoalAttempts() {
        if (goalAttempts == null) {
            goalAttempts = "";
        }
        return goalAttempts;
    }

    /**
     * 进球
     */
    public String getGoals() {
        if (goals == null) {
            goals = "";
        }
        return goals;
    }

    /**
     * 失球
     */
    public String getLostGoals() {
        if (lostGoals == null) {
            lostGoals = "";
        }
        return lostGoals;
    }

    /**
     * Uses the same empty-string default as the other count getters.
     */
    public String getPossession() {
        if (possession == null) {
            possession = "";
        }
        return possession;
    }

    /**
     * 被拦截
     */
    public String getShootsBlocked() {
        if (shootsBlocked == null) {
            shootsBlocked = "";
        }
        return shootsBlocked;
    }

    /**
     * From here on, getters have no default, so callers must handle null before using a percent
     * value.
     */
    public String getCornersPercent() {
        return cornersPercent;
    }

    public String getDangerousAttacksPercent() {
        return dangerousAttacksPercent;
    }

    public String getFoulsPercent() {
        return foulsPercent;
    }

    public String getGoalAttemptsPercent() {
        return goalAttemptsPercent;
    }

    public String getGoalsPercent() {
        return goalsPercent;
    }

    public String getLostGoalsPercent() {
        return lostGoalsPercent;
    }

    public String getPossessionPercent() {
        return possessionPercent;
    }

    public String getShootsBlockedPercent() {
        return shootsBlockedPercent;
    }
}
