/*
 * Jackson model for one shortcut entry: its image, its title and the gotoUrl it points to, all
 * kept as strings that stay null when the key is absent.
 */
package com.dradelia.news.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 快捷跳转: one shortcut entry. Every getter may return null.
 */
public class MatchItem {
    @JsonProperty("img")
    private String img;
    @JsonProperty("title")
    private String title;
    @JsonProperty("gotoUrl")
    private String gotoUrl;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }
}
