/*
 * Stand-in for the analytics SDK's custom log upload: a name, whether the data is zipped, the data.
 * Nothing in this program makes one; AnalysisHandler reads these members.
 */
package com.netease.tech.analysis.data;

public class CustomLogData {
    public String getName() {
        return null;
    }

    public int getZip() {
        return 0;
    }

    public byte[] getData() {
        return new byte[0];
    }
}
