/*
 * Holds a match's default team identity, the season name and one MatchStats per side. The id and
 * name getters replace null with an empty string, and the two stats getters create an empty
 * MatchStats when one is absent, so a chained call such as getHostTeamStatVo().getGoals() yields
 * an empty string instead of failing.
 */
package com.dradelia.news.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class MatchDetail {
    @JsonProperty("defaultTeamId")
    private String defaultTeamId;
    @JsonProperty("defaultTeamName")
    private String defaultTeamName;
    @JsonProperty("defaultTeamLogo")
    private String defaultTeamLogo;
    @JsonProperty("hostTeamStatVo")
    private MatchStats hostTeamStatVo;
    @JsonProperty("seasonName")
    private String seasonName;
    @JsonProperty("visitTeamStatVo")
    private MatchStats visitTeamStatVo;

    public String getDefaultTeamId() {
        if (defaultTeamId == null) {
            defaultTeamId = "";
        }
        return defaultTeamId;
    }

    public String getDefaultTeamName() {
        if (defaultTeamName == null) {
            defaultTeamName = "";
        }
        return defaultTeamName;
    }

    public String getDefaultTeamLogo() {
        // Logo and season name have no default and may be null.
        return defaultTeamLogo;
    }

    public MatchStats getHostTeamStatVo() {
        if (hostTeamStatVo == null) {
            hostTeamStatVo = new MatchStats();
        }
        return hostTeamStatVo;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public MatchStats getVisitTeamStatVo() {
        if (visitTeamStatVo == null) {
            visitTeamStatVo = new MatchStats();
        }
        return visitTeamStatVo;
    }
}
