/*
 * Stand-in for the analytics SDK's page start/end message: the page's name and the time. Nothing
 * in this program makes one; AnalysisHandler reads these members.
 */
package com.netease.tech.analysis.data;

public class PageEventData {
    public String getPageName() {
        return null;
    }

    public long getTime() {
        return 0L;
    }
}
