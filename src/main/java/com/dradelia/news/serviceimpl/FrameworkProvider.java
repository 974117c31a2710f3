/*
 * Implements FrameworkService for the host app: plugin activities, services and startup go through
 * PluginManager, events go to two analytics libraries, and online config is read from the
 * share_appbi preference store. The constructor registers an OnlineConfigRequest as a foreground
 * listener; the first time the app reaches the foreground it requests getOnlineConfig once, copies
 * a successful reply into that store and broadcasts ONLINE_CONFIG_RECEIVED. getOnlineConfigImpl
 * then reads values from the store.
 */
package com.dradelia.news.serviceimpl;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dradelia.news.context.ActivityStateMonitor;
import com.dradelia.news.context.PluginManager;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.SimpleDataRequest;
import com.sydator.tech.service.AppInfoService;
import com.sydator.tech.service.FrameworkService;
import com.sydator.tech.utils.CustomPreference;
import com.netease.tech.analysis.MobileAnalysis;
import com.plugin.data_collection.service.DataCollectionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class FrameworkProvider extends FrameworkService {
    private final CustomPreference preferences = CustomPreference.get("share_appbi");

    public FrameworkProvider() {
        ActivityStateMonitor.addForegroundListener(new OnlineConfigRequest());
    }

    private class OnlineConfigRequest extends SimpleDataRequest implements ActivityStateMonitor.ForegroundListener {
        private OnlineConfigRequest() {
            this.path = "getOnlineConfig";
        }

        @Override
        public void onRequestCompleted(int resultCode, String message, @Nullable Object data) {
            handleOnlineConfig(resultCode, message, (HashMap<String, String>) data);
        }

        public void handleOnlineConfig(int resultCode, String message, @Nullable HashMap<String, String> config) {
            // A failed request leaves the stored config as it was; only a success replaces it.
            if (resultCode != STATUS_SUCCESS) {
                return;
            }

            // A successful reply with no data is treated as an empty config, which clears every
            // stored key.
            if (config == null) {
                config = new HashMap<>();
            }

            // Stale keys are collected first and removed afterwards, so the stored entries are not
            // changed while being iterated. Example: stored {a, b} and reply {b, c} removes a,
            // then writes b and c.
            ArrayList<String> keysToRemove = null;

            for (Map.Entry<String, ?> item : preferences.getAll()) {
                if (!config.containsKey(item.getKey())) {
                    if (keysToRemove == null) {
                        keysToRemove = new ArrayList<>();
                    }

                    keysToRemove.add(item.getKey());
                }
            }

            if (keysToRemove != null) {
                for (String key : keysToRemove) {
                    preferences.remove(key);
                }
            }

            for (Map.Entry<String, String> item : config.entrySet()) {
                preferences.put(item.getKey(), item.getValue());
            }

            WeekUtils.sendBroadcast("action.ONLINE_CONFIG_RECEIVED");
        }

        @Override
        public void onForeground() {
            // firstRequest makes this send at most once per instance, and only while
            // ActivityStateMonitor reports the app in the foreground.
            if (firstRequest && ActivityStateMonitor.onForeground()) {
                firstRequest = false;
                send();
            }
        }

        private boolean firstRequest = true;
    }

    @Override
    protected void startActivityImpl(String pluginPkg, Class<? extends Activity> clz, Bundle extra) {
        PluginManager.getInstance().startActivity(pluginPkg, clz.getName(), extra);
    }

    @Override
    protected void addEventImpl(String eventId, String eventLabel, String eventData) {
        // The same event goes to both MobileAnalysis and DataCollectionService; empty data selects
        // their two-argument forms.
        if (WeekUtils.isEmpty(eventData)) {
            MobileAnalysis.getInstance().addEvent(eventId, eventLabel);
            DataCollectionService.addEvent(eventId, eventLabel);
        } else {
            MobileAnalysis.getInstance().addEvent(eventId, eventLabel, eventData);
            DataCollectionService.addEvent(eventId, eventLabel, eventData);
        }
    }

    @Override
    protected String getOnlineConfigImpl(String key) {
        // Each lookup with a non-empty key is itself logged as an APPBI event before the stored
        // value is returned.
        if (!WeekUtils.isEmpty(key)) {
            WeekUtils.addEvent("APPBI", key);
        }

        return preferences.get(key, String.class);
    }

    @Override
    protected <T> T getServiceImpl(Class<T> clz) {
        // Test builds throw instead of resolving, so any call surfaces at once; other builds
        // resolve the service through PluginManager.
        if (AppInfoService.isTest()) {
            throw new RuntimeException("should not call FrameworkService.getService");
        }

        return PluginManager.getInstance().getService(clz);
    }

    @Override
    protected void startPluginImpl(String name) {
        PluginManager.getInstance().loadAndStart(name, false);
    }
}
