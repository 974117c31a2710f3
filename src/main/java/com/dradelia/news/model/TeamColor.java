/*
 * Pairs a team name with its colour string, as listed in a cup's legend.
 */
package com.dradelia.news.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class TeamColor {
    @JsonProperty("color")
    private String color;
    @JsonProperty("name")
    private String name;

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }
}
