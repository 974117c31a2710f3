/*
 * Stand-in for the analytics SDK's record of a user action: its name and time.
 */
package com.netease.tech.analysis.model;

public class ActionRecord {
    public String name;
    public long time;

    @Override
    public String toString() {
        return name + "@" + time;
    }
}
