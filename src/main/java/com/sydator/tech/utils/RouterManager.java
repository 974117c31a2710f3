/*
 * Maps host strings to Activity classes in two tables, one for hosts registered as needing login.
 * Each lookup reads one table, while containsHost checks both. Registering the same host again in
 * a table replaces its class there, and one host may sit in both tables at once.
 */
package com.sydator.tech.utils;

import android.app.Activity;
import android.support.annotation.Keep;

import com.sydator.tech.service.CustomLogService;

import java.util.HashMap;

@Keep
public class RouterManager {
    private HashMap<String, Class<? extends Activity>> hosts = new HashMap<>();
    private HashMap<String, Class<? extends Activity>> hostsNeedLogin = new HashMap<>();

    /**
     * Returns true on every call.
     */
    public boolean addHost(String host, Class<? extends Activity> activityClass) {
        boolean result = false;
        hosts.put(host, activityClass);
        result = true;
        return result;
    }

    public boolean addHostNeedLogin(String host, Class<? extends Activity> activityClass) {
        boolean result = false;
        hostsNeedLogin.put(host, activityClass);
        result = true;
        return result;
    }

    public Class<? extends Activity> getClassByHost(String host) {
        return hosts.get(host);
    }

    public Class<? extends Activity> getClassByHostNeedLogin(String host) {
        return hostsNeedLogin.get(host);
    }

    @Deprecated
    public boolean build() {
        // Does no building: it only logs an exception through CustomLogService and returns true.
        CustomLogService.exception(new RuntimeException("Deprecated"));
        return true;
    }

    public boolean containsHost(String host) {
        return hosts.containsKey(host) || hostsNeedLogin.containsKey(host);
    }
}
