/*
 * Holds one knockout fixture as Jackson reads it: each side's name and logo, the match time, the
 * score and the venue. The string fields stay null when their key is absent, while matchTime is a
 * primitive long, so a missing time reads as 0.
 */
package com.dradelia.news.model.sports;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Jackson model for one knockout fixture. The score reads "home:away"; matchTime is in milliseconds.
 */
public class KnockOutRound {
    @JsonProperty("homeName")
    private String homeName;
    @JsonProperty("homeLogo")
    private String homeLogo;
    @JsonProperty("awayName")
    private String awayName;
    @JsonProperty("awayLogo")
    private String awayLogo;
    @JsonProperty("matchTime")
    private long matchTime;
    /**
     * Kept as the raw text, for example "2:1"; nothing here splits it into numbers.
     */
    @JsonProperty("score")
    private String score;
    @JsonProperty("venue")
    private String venue;

    public String getHomeName() {
        return homeName;
    }

    public String getHomeLogo() {
        return homeLogo;
    }

    public String getAwayName() {
        return awayName;
    }

    public String getAwayLogo() {
        return awayLogo;
    }

    public long getMatchTime() {
        return matchTime;
    }

    public String getScore() {
        return score;
    }

    public String getVenue() {
        return venue;
    }
}
