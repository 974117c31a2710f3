/*
 * Stand-in for the analytics SDK's collector of the session's benchmark: app begin and end, the
 * records and the other measurements AnalysisHandler hands it, gathered in one JSON object that
 * AnalysisHandler adds its page timings to ("page"), saves and clears.
 */
package com.netease.tech.analysis.cache;

import com.netease.tech.analysis.MobileAnalysis;
import com.netease.tech.analysis.log.Logger;
import com.netease.tech.analysis.model.ActionRecord;
import com.netease.tech.analysis.model.CustomRecord;
import com.netease.tech.analysis.model.DataRecord;
import com.netease.tech.analysis.model.UrlRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class CacheManager {
    private static final CacheManager instance = new CacheManager();

    private JSONObject benchmark;

    public static CacheManager getInstance() {
        return instance;
    }

    public JSONObject getBenchmark() {
        return benchmark;
    }

    public void clearBenchmark() {
        benchmark = null;
    }

    public void appBegin(long time) {
        put("bg", time);
    }

    public void appEnd(long time) {
        put("nd", time);
    }

    public void addRecord(DataRecord record) {
        try {
            append("r", record.toJson());
        } catch (JSONException e) {
            Logger.debug("cache", "exception!\r\n", e);
        }
    }

    public void addRecords(List<DataRecord> records) {
        for (DataRecord record : records) {
            addRecord(record);
        }
    }

    public void addUrlRecord(UrlRecord record) {
        append("url", record.toString());
    }

    public void addCustomRecord(CustomRecord record) {
        append("cus", String.valueOf(record));
    }

    public void addActionRecord(ActionRecord record) {
        append("act", record.toString());
    }

    public void addHostAddress(String host, String address, long timestamp) {
        append("dns", host + "=" + address + "@" + timestamp);
    }

    public void addHostAddresses(String host, List<String> addresses, long timestamp) {
        append("dns", host + "=" + addresses + "@" + timestamp);
    }

    private JSONObject benchmark() throws JSONException {
        if (benchmark == null) {
            benchmark = new JSONObject();
            MobileAnalysis ma = MobileAnalysis.getInstance();
            benchmark.put("s", ma.getImei() + "_" + ma.getStartTime());
            benchmark.put("page", new JSONArray());
        }
        return benchmark;
    }

    private void put(String key, long value) {
        try {
            benchmark().put(key, value);
        } catch (JSONException e) {
            Logger.debug("cache", "exception!\r\n", e);
        }
    }

    private void append(String key, Object value) {
        try {
            JSONObject b = benchmark();
            JSONArray array = b.optJSONArray(key);
            if (array == null) {
                array = new JSONArray();
                b.put(key, array);
            }
            array.put(value);
        } catch (JSONException e) {
            Logger.debug("cache", "exception!\r\n", e);
        }
    }
}
