/*
 * Parsed body of the hallMatchList reply, holding a style type and the match list that
 * HallMatchManager.update reads.
 */
package com.dradelia.news.task.homepage.hallmatch;

import com.dradelia.data_cache.MatchInfo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class HallMatchResponse {
    @JsonProperty("type")
    private int type;

    @JsonProperty("list")
    private ArrayList<MatchInfo> list;

    public int getType() {
        return type;
    }

    public ArrayList<MatchInfo> getList() {
        // A missing list is replaced with an empty one, so update can call addAll without a null
        // check.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
