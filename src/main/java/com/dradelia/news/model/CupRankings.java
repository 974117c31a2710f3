/*
 * Groups a cup's team colour legend, its ranking rows and its title, as read from JSON.
 */
package com.dradelia.news.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class CupRankings {
    @JsonProperty("cup")
    private ArrayList<TeamColor> cup;
    @JsonProperty("rankings")
    private ArrayList<TeamRankItem> rankings;
    @JsonProperty("title")
    private String title;

    public ArrayList<TeamColor> getCups() {
        // A missing list is replaced by an empty one and kept, so callers never get null and see
        // their own additions on later calls.
        if (cup == null) {
            cup = new ArrayList<>();
        }
        return cup;
    }

    public ArrayList<TeamRankItem> getRankings() {
        if (rankings == null) {
            rankings = new ArrayList<>();
        }
        return rankings;
    }

    public String getTitle() {
        return title;
    }
}
