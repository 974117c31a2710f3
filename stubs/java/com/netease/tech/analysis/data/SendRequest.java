/*
 * Stand-in for the analytics SDK's upload order: which cache file goes to which url, and whether
 * its entries are counted first (so only those sent are trimmed afterwards).
 */
package com.netease.tech.analysis.data;

public class SendRequest {
    private final String url;
    private final String fileName;
    private final boolean parse;

    public SendRequest(String url, String fileName, boolean parse) {
        this.url = url;
        this.fileName = fileName;
        this.parse = parse;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean needsParse() {
        return parse;
    }
}
