/*
 * Stand-in for the analytics SDK's custom record: a name and its value.
 */
package com.netease.tech.analysis.model;

public class CustomRecord {
    public String name;
    public String value;

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
