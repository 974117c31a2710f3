/*
 * Stand-in for the analytics SDK's page start/end message: the page's name and the time.
 */
package com.netease.tech.analysis.data;

public class PageEventData {
    private final String pageName;
    private final long time;

    public PageEventData(String pageName, long time) {
        this.pageName = pageName;
        this.time = time;
    }

    public String getPageName() {
        return pageName;
    }

    public long getTime() {
        return time;
    }
}
