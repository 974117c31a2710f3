/*
 * Maps one group of favourites, with its class name, a size kept as a string, and its items.
 */
package com.dradelia.news.model;

import java.util.ArrayList;

import com.dradelia.news.task.favorite.FavoriteItem;

import org.codehaus.jackson.annotate.JsonProperty;

public class FavoriteGroup {
    @JsonProperty("className")
    private String className;
    @JsonProperty("size")
    private String size;
    @JsonProperty("entityList")
    private ArrayList<FavoriteItem> entityList;

    public String getClassName() {
        return className;
    }

    public String getSize() {
        return size;
    }

    public ArrayList<FavoriteItem> getEntityList() {
        // This getter has no empty default and returns null when entityList is absent.
        return entityList;
    }
}
