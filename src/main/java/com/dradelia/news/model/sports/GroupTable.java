/*
 * Binds one named group and its table rows from JSON through Jackson; the getters return the
 * mapped fields as they are, or null when a key is absent.
 */
package com.dradelia.news.model.sports;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class GroupTable {
    @JsonProperty("groupName")
    private String groupName;
    @JsonProperty("groupTable")
    private ArrayList<TableRow> groupTable;

    public String getGroupName() {
        return groupName;
    }

    public ArrayList<TableRow> getGroupTable() {
        return groupTable;
    }
}
