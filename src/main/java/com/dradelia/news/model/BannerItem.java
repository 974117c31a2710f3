/*
 * Holds one banner from JSON, an image and a target URL; absent fields read as null.
 */
package com.dradelia.news.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class BannerItem {
    @JsonProperty("img")
    private String img;
    @JsonProperty("gotoUrl")
    private String gotoUrl;

    public String getImg() {
        return img;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }
}
