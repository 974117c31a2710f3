/*
 * Stand-in for the analytics SDK's custom log upload: a name, whether the data is zipped, the data.
 */
package com.netease.tech.analysis.data;

public class CustomLogData {
    private final String name;
    private final int zip;
    private final byte[] data;

    public CustomLogData(String name, int zip, byte[] data) {
        this.name = name;
        this.zip = zip;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public int getZip() {
        return zip;
    }

    public byte[] getData() {
        return data;
    }
}
