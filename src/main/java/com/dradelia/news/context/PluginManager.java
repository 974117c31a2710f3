/*
 * Holds the single plugin-framework session for the app. init starts the framework with
 * HostProperties, keeps its system bundle context and obtains the bundle manager, whose completion
 * callback sets the finished flag and broadcasts action.PLUGIN_ON_FINISH. Later calls look up
 * framework services through getService, load and start bundles, open plugin activities, and ask
 * the bundle manager to refresh remote bundle info. Every method except isFinished dereferences
 * state set by init, so init must run first.
 */
package com.dradelia.news.context;

import android.content.Context;
import android.content.Intent;

import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.service.AppInfoService;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.spark.apkplug.framework.FrameworkFactory;
import org.spark.apkplug.framework.PropertyInstance;
import org.spark.apkplug.service.AsyncEventListener;
import org.spark.apkplug.service.BundleManagerService;
import org.spark.apkplug.service.StartActivityService;

public class PluginManager {
    private BundleContext bundleContext;
    private StartActivityService startActivityService;
    private BundleManagerService bundleManager;
    private boolean initialized = false;
    private boolean finished = false;

    private static final PluginManager instance = new PluginManager();

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz) {
        T t = null;
        // The reference is released right after the service is fetched, and null is returned when
        // nothing is registered under the class name.
        ServiceReference r = bundleContext.getServiceReference(clazz.getName());
        if (r != null) {
            t = (T) bundleContext.getService(r);
            bundleContext.ungetService(r);
        }

        return t;
    }

    public boolean isFinished() {
        return finished;
    }

    public void init(Context context) {
        bundleContext = FrameworkFactory.getInstance().start(context, new HostProperties()).getSystemBundleContext();

        bundleManager = getService(BundleManagerService.class);
        bundleManager.init(context, new PluginEventListener());
    }

    public void loadAndStart(String bundleId, boolean startMainActivity) {
        Bundle bundle = null;
        try {
            bundle = bundleContext.loadBundle(bundleId);
            if (bundle != null) {
                // Starts the bundle only when its state differs from 16; any RuntimeException from
                // loading or starting ends the call without opening an activity.
                if (bundle.getState() != 16) {
                    bundle.start();
                }
            }
        } catch (RuntimeException e) {
            return;
        }

        if (bundle != null) {
            // The main activity opens only when the caller asks for it and the bundle names a
            // non-empty one.
            if (startMainActivity && !WeekUtils.isEmpty(bundle.getMainActivity())) {
                startActivity(bundleId, bundle.getMainActivity(), null);
            }
        }
    }

    public void startActivity(String bid, String name, android.os.Bundle params) {
        // Cached after the first successful lookup; while the service is missing, each call looks
        // it up again and otherwise does nothing.
        if (startActivityService == null) {
            startActivityService = getService(StartActivityService.class);
        }

        if (startActivityService != null) {
            if (WeekUtils.notEmpty(name)) {
                Intent i = new Intent();
                i.setClassName(bid, name);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (params != null) {
                    i.putExtras(params);
                }
                startActivityService.StartActivity(bid, i);
            }
        }
    }

    private class PluginEventListener implements AsyncEventListener {
        @Override
        public void onFinish(int result) {
            finished = true;
            WeekUtils.sendBroadcast("action.PLUGIN_ON_FINISH");
        }

        @Override
        public void onProgress(int progress, int max) {
        }
    }

    public void refreshBundleInfo(String url) {
        // 参数按分钟变化，避免读取缓存
        url += ("?time=" + System.currentTimeMillis() / (60 * 1000));
        bundleManager.refreshRemoteBundleInfo(url, null);
    }

    private static class HostProperties implements PropertyInstance {
        @Override
        public String[] AutoInstall() {
            return new String[0];
        }

        @Override
        public String[] AutoStart() {
            return new String[0];
        }

        @Override
        public String getProperty(String key) {
            // Only hostVersionCode is answered and every other key yields null; no bundles are
            // auto-installed or auto-started.
            if ("hostVersionCode".equals(key)) {
                return String.valueOf(AppInfoService.getVersionCode());
            }
            return null;
        }

        @Override
        public void setProperty(String key, String value) {
        }

        @Override
        public boolean Debug() {
            return false;
        }
    }
}
