/*
 * Stand-in for the analytics SDK's record of an app moment (launch, exit, memory alarm): its type,
 * time and the memory in use then, in MB.
 */
package com.netease.tech.analysis.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DataRecord {
    private final int type;
    private final long time;
    private final float memoryUsage;

    public DataRecord(int type, long time, float memoryUsage) {
        this.type = type;
        this.time = time;
        this.memoryUsage = memoryUsage;
    }

    public float getMemoryUsage() {
        return memoryUsage;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("t", type);
        o.put("tm", time);
        o.put("m", memoryUsage);
        return o;
    }
}
