/*
 * Holds a team's coach details and four player lists, mapped from JSON by the Jackson annotations
 * on each field. On first call, each list getter replaces a missing list with an empty one, so
 * callers never get a null list. The coach strings can still be null.
 */
package com.dradelia.news.task.favorite.player;

import com.dradelia.news.model.TeamPlayer;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class TeamPlayerInfo {
    @JsonProperty("chiefCoach")
    private String coachName;

    @JsonProperty("coachAge")
    private String coachAge;

    @JsonProperty("coachCountry")
    private String coachCountry;

    /**
     * Each list stays null when its JSON key is absent, until its getter runs.
     */
    @JsonProperty("keeperList")
    private ArrayList<TeamPlayer> keepers;
    @JsonProperty("backList")
    private ArrayList<TeamPlayer> backs;
    @JsonProperty("forwardList")
    private ArrayList<TeamPlayer> forwards;
    @JsonProperty("midfielderList")
    private ArrayList<TeamPlayer> midfielders;

    public String getCoachName() {
        return coachName;
    }

    public String getCoachAge() {
        return coachAge;
    }

    public String getCoachCountry() {
        return coachCountry;
    }

    public ArrayList<TeamPlayer> getBacks() {
        if (backs == null) backs = new ArrayList<>();
        return backs;
    }

    public ArrayList<TeamPlayer> getForwards() {
        if (forwards == null) forwards = new ArrayList<>();
        return forwards;
    }

    public ArrayList<TeamPlayer> getKeepers() {
        if (keepers == null) keepers = new ArrayList<>();
        return keepers;
    }

    public ArrayList<TeamPlayer> getMidfielders() {
        if (midfielders == null) midfielders = new ArrayList<>();
        return midfielders;
    }

}
