/*
 * Pairs an image address with a link; both getters turn a missing value into an empty string and
 * store it, so they never return null.
 */
package com.dradelia.news.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class ImageLink {
    @JsonProperty("imgAddr")
    private String imgAddr;
    @JsonProperty("link")
    private String link;

    public String getImgAddr() {
        if (imgAddr == null) {
            imgAddr = "";
        }
        return imgAddr;
    }

    public String getLink() {
        if (link == null) {
            link = "";
        }
        return link;
    }
}
