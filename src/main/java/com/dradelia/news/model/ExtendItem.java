/*
 * Maps one extension-bar entry: an image address and the link it opens, each null when absent from
 * the JSON.
 */
package com.dradelia.news.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class ExtendItem {

    /**
     * 拓展栏
     */
    @JsonProperty("imgAddress")
    private String imgAddress;

    @JsonProperty("extendHref")
    private String extendHref;

    public String getImgAddress() {
        return imgAddress;
    }

    public String getExtendHref() {
        return extendHref;
    }
}
