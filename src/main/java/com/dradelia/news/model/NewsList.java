/*
 * Wraps a JSON list of news items; getList returns null when the list is absent.
 */
package com.dradelia.news.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class NewsList {

    @JsonProperty("list")
    private ArrayList<NewsItem> list;

    public ArrayList<NewsItem> getList() {
        return list;
    }
}
