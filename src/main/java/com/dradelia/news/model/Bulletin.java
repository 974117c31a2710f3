/*
 * Maps one bulletin entry from the bulletinTitle and bulletinHref JSON keys; getters return null
 * when a key is absent.
 */
package com.dradelia.news.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 公告
 */
public class Bulletin {
    @JsonProperty("bulletinTitle")
    private String title;
    @JsonProperty("bulletinHref")
    private String href;

    public String getHref() {
        return href;
    }

    public String getTitle() {
        return title;
    }
}
