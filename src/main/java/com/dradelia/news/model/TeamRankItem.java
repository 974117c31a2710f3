package com.dradelia.news.model;

import com.dradelia.news.model.sports.TableRow;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Jackson model for one row of a team's ranking table (an element of CupRankings.rankings): a table
 * row whose rank comes as a text and whose colour as an index into the cup list.
 */
public class TeamRankItem extends TableRow {
    @JsonProperty("rankText")
    private String rankText;
    @JsonProperty("rankColorIndex")
    private String rankColorIndex;

    public String getRankText() {
        return rankText;
    }

    public String getRankColorIndex() {
        return rankColorIndex;
    }
}
