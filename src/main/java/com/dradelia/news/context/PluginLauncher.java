/*
 * Wires the plugin framework into app startup: init starts PluginManager and registers a one-shot
 * foreground listener that, on the first callback made while the app is in the foreground,
 * unregisters itself and fetches the remote plugin configuration. init must run first, because
 * loadAndStart uses the bundle context that PluginManager.init creates.
 */
package com.dradelia.news.context;

import android.content.Context;

import com.dradelia.tech.http.DataRequest;
import com.sydator.tech.service.AppInfoService;

public class PluginLauncher {
    public static void init(Context context) {
        PluginManager.getInstance().init(context);
        ActivityStateMonitor.addForegroundListener(new PluginConfigLoader());
    }

    public static void loadDebugPlugin() {
        // The debugger plugin is loaded, with its main activity opened, for every build string
        // except this exact literal.
        if (!"123456789".equals(AppInfoService.getBuild())) {
            PluginManager.getInstance().loadAndStart("com.plugin.debugger", true);
        }
    }

    public static boolean isPluginFinished() {
        return PluginManager.getInstance().isFinished();
    }

    // 加载插件配置
    private static class PluginConfigLoader implements ActivityStateMonitor.ForegroundListener {
        @Override
        public void onForeground() {
            // When the monitor does not report the foreground, the listener stays registered and
            // waits for the next callback.
            if (ActivityStateMonitor.onForeground()) {
                ActivityStateMonitor.removeForegroundListener(this);
                PluginManager.getInstance().refreshBundleInfo(DataRequest.imgHostWithScheme + "/appbi/plugin/android/plugin.cfg");
            }
        }
    }
}
