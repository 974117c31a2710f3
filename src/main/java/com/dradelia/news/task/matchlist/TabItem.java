package com.dradelia.news.task.matchlist;

/**
 * One tab of the match page: the tab id sent with the list request and its shown title.
 */
public class TabItem {
    private final String id;
    private final String title;

    public TabItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
