/*
 * Stand-in for the analytics SDK's record factory: a DataRecord of the given type, now, with the
 * memory the VM uses (MB).
 */
package com.netease.tech.analysis.factory;

import com.netease.tech.analysis.model.DataRecord;

public class RecordFactory {
    public static final int TYPE_LAUNCH_START = 101;
    public static final int TYPE_APP_EXIT = 102;

    public static DataRecord create(int type, Object extra) {
        Runtime rt = Runtime.getRuntime();
        float used = (rt.totalMemory() - rt.freeMemory()) / (1024F * 1024F);
        return new DataRecord(type, System.currentTimeMillis(), used);
    }
}
