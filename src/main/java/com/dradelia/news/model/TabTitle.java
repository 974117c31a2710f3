/*
 * Maps a tab's id and display name; being Serializable, it can travel in an Intent or Bundle
 * extra.
 */
package com.dradelia.news.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class TabTitle implements Serializable {

    @JsonProperty("tabId")
    private String tabId;
    @JsonProperty("tabName")
    private String tabName;

    public String getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }
}
