/*
 * Holds one competition as Jackson reads it from JSON: a title plus lists for the cup, a league
 * table, cup group tables and knock-out rounds, each returned by its getter without copying.
 */
package com.dradelia.news.model.sports;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class Competition {
    @JsonProperty("title")
    private String title;
    /**
     * Any of these keys missing from the JSON leaves its list null, so callers must null-check
     * before use.
     */
    @JsonProperty("cup")
    private ArrayList<NameColor> cup;
    @JsonProperty("leagueTable")
    private ArrayList<TableRow> leagueTable;
    @JsonProperty("cupGroupTable")
    private ArrayList<GroupTable> cupGroupTable;
    @JsonProperty("cupKnockOut")
    private ArrayList<KnockOutRound> cupKnockOut;

    public String getTitle() {
        return title;
    }

    public ArrayList<TableRow> getLeagueTable() {
        return leagueTable;
    }

    public ArrayList<NameColor> getCup() {
        return cup;
    }

    public ArrayList<GroupTable> getCupGroupTable() {
        return cupGroupTable;
    }

    public ArrayList<KnockOutRound> getCupKnockOut() {
        return cupKnockOut;
    }
}
