/*
 * Pairs a name with a colour string, both filled by Jackson from the JSON keys of the same names.
 */
package com.dradelia.news.model.sports;

import org.codehaus.jackson.annotate.JsonProperty;

public class NameColor {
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
