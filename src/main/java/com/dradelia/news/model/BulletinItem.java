package com.dradelia.news.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 头条: one headFigure entry, shown as a gallery page. Every getter may return null.
 */
public class BulletinItem {
    @JsonProperty("title")
    private String title;
    @JsonProperty("href")
    private String href;
    @JsonProperty("img")
    private String img;

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }

    public String getImg() {
        return img;
    }
}
