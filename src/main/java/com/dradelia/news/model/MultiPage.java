/*
 * Wraps one page of a paged JSON result: the items, plus the current page number and the total
 * pages, both 0 when absent. @Keep stops code shrinking from removing the class.
 */
package com.dradelia.news.model;

import android.support.annotation.Keep;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

@Keep
public class MultiPage<T> {

    @JsonProperty("list")
    private ArrayList<T> list;
    @JsonProperty("pageNum")
    private int pageNum;
    @JsonProperty("pages")
    private int pages;

    public ArrayList<T> getList() {
        // A missing list becomes an empty one, kept for later calls.
        if (list == null) {
            list = new ArrayList<T>();
        }
        return list;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPages() {
        return pages;
    }
}
