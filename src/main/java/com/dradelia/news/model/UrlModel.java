/*
 * Wraps one url, built from JSON or from an href; getUrl swaps null for an empty string, which
 * keeps its @NonNull promise.
 */
package com.dradelia.news.model;

import android.support.annotation.NonNull;

import org.codehaus.jackson.annotate.JsonProperty;

public class UrlModel {

    @JsonProperty("url")
    private String url;

    public UrlModel() {
    }

    public UrlModel(String href) {
        url = href;
    }

    @NonNull
    public String getUrl() {
        if (url == null) {
            url = "";
        }
        return url;
    }
}
