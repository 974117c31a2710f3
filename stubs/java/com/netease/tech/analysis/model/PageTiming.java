/*
 * Stand-in for the analytics SDK's page timing: a page's name and when it was shown and left.
 */
package com.netease.tech.analysis.model;

public class PageTiming {
    public String name;
    public long startTime;
    public long endTime;
}
