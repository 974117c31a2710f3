/*
 * Stand-in for the analytics SDK's reader of the startup report's answer:
 * {"params":[{"name":..,"delay":hours}]} replaces MobileAnalysis' config params.
 */
package com.netease.tech.analysis.config;

import com.netease.tech.analysis.MobileAnalysis;
import com.netease.tech.analysis.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class ConfigLoader {
    public static void parse(String content) {
        List<MobileAnalysis.ConfigParams> list = MobileAnalysis.getInstance().getConfigParams();
        list.clear();
        try {
            JSONArray params = new JSONObject(content).optJSONArray("params");
            for (int i = 0; params != null && i < params.length(); i++) {
                JSONObject p = params.getJSONObject(i);
                MobileAnalysis.ConfigParams cp = new MobileAnalysis.ConfigParams();
                cp.name = p.optString("name");
                cp.delay = p.optInt("delay");
                list.add(cp);
            }
        } catch (Exception e) {
            Logger.debug("config", "parse failed: %s", content, e);
        }
    }
}
