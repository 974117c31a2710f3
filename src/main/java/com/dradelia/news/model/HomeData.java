/*
 * Carries the home screen's four sections from one JSON response: head figures, bulletins,
 * extension entries and shortcuts, each a list under its own key. No getter substitutes an empty
 * list, so a section missing from the response comes back as null and callers must check before
 * iterating.
 */
package com.dradelia.news.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class HomeData {
    /**
     * 头条
     */
    @JsonProperty("headFigure")
    private ArrayList<BulletinItem> headFigure;

    /**
     * 公告
     */
    @JsonProperty("bulletin")
    private ArrayList<Bulletin> bulletin;

    /**
     * 扩展栏
     */
    @JsonProperty("extend")
    private ArrayList<ExtendItem> extend;

    /**
     * 快捷跳转
     */
    @JsonProperty("shortcut")
    private ArrayList<MatchItem> shortcut;

    @JsonIgnore
    public ArrayList<BulletinItem> getHeadFigure() {
        return headFigure;
    }

    @JsonIgnore
    public ArrayList<Bulletin> getBulletin() {
        return bulletin;
    }

    @JsonIgnore
    public ArrayList<ExtendItem> getExtend() {
        return extend;
    }

    @JsonIgnore
    public ArrayList<MatchItem> getShortcut() {
        return shortcut;
    }
}
