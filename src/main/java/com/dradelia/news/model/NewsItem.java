/*
 * Maps one news entry from JSON: title, image, publish time, the link to open, and the author's
 * name and avatar.
 */
package com.dradelia.news.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class NewsItem {
    /**
     * 标题
     */
    @JsonProperty("title")
    private String title;
    /**
     * 图片
     */
    @JsonProperty("img")
    private String img;
    /**
     * 发表时间
     */
    @JsonProperty("pubTime")
    private String pubTime;
    /**
     * The link, the author fields and all the others have no default, so each getter returns null
     * when its key is missing.
     */
    @JsonProperty("gotoUrl")
    private String gotoUrl;
    @JsonProperty("authorName")
    private String authorName;
    @JsonProperty("authorImg")
    private String authorImg;

    public String getGotoUrl() {
        return gotoUrl;
    }

    public String getImg() {
        return img;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthorImg() {
        return authorImg;
    }

    public String getAuthorName() {
        return authorName;
    }
}
