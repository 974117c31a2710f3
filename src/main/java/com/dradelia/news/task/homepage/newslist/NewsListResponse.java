/*
 * Jackson-mapped response body whose getList never returns null: a missing "list" field yields a
 * new empty list, created once and then kept.
 */
package com.dradelia.news.task.homepage.newslist;

import com.dradelia.news.model.NewsItem;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class NewsListResponse {
    @JsonProperty("list")
    private ArrayList<NewsItem> list;

    public ArrayList<NewsItem> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
