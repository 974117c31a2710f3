package com.dradelia.news.task.notification;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One row of the system notification list. link may be empty, then the row opens nothing.
 */
public class SystemNotificationItem {
    @JsonProperty("id")
    private String id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("dateTime")
    private String dateTime;
    @JsonProperty("content")
    private String content;
    @JsonProperty("link")
    private String link;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }
}
