/*
 * Stand-in for the analytics SDK's record of one HTTP call (url, status, time taken).
 */
package com.netease.tech.analysis.model;

public class UrlRecord {
    public String url;
    public int code;
    public long costMillis;

    public boolean isValid() {
        return url != null && url.length() > 0;
    }

    /** Hands the record back; it holds nothing afterwards. */
    public void release() {
        url = null;
        code = 0;
        costMillis = 0L;
    }

    @Override
    public String toString() {
        return url + " " + code + " " + costMillis;
    }
}
