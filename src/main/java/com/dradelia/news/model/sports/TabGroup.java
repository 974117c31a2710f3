/*
 * Describes a tab read from JSON by Jackson, with its id, display name and a list of TabTitle
 * sub-tabs; absent keys leave those fields null.
 */
package com.dradelia.news.model.sports;

import com.dradelia.news.model.TabTitle;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class TabGroup {
    @JsonProperty("tabId")
    private String tabId;
    @JsonProperty("tabName")
    private String tabName;
    @JsonProperty("subTabs")
    private ArrayList<TabTitle> subTabs;

    public String getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public ArrayList<TabTitle> getSubTabs() {
        return subTabs;
    }
}
