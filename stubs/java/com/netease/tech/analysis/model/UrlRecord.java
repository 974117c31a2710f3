/*
 * Stand-in for the analytics SDK's record of one HTTP call. Nothing in this program makes one;
 * AnalysisHandler calls these members.
 */
package com.netease.tech.analysis.model;

public class UrlRecord {
    public boolean isValid() {
        return false;
    }

    /** Hands the record back. */
    public void release() {
    }
}
