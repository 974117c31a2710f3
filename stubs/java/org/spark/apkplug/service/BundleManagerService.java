/*
 * Stand-in for the plugin framework's bundle manager. init installs and starts the plugins this
 * program ships stand-ins for, as the framework starts its local plugins: the login plugin (the
 * sign-in stand-in) and the pay plugin (the billing stand-in); then it reports onFinish(0) to its
 * listener on the main thread. Remote plugins are outside this program: refreshing their info
 * finds nothing to update.
 */
package org.spark.apkplug.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.plugin.login.LoginAccountService;
import com.plugin.login.LoginUserInfoService;
import com.plugin.pay.PayRouter;

import org.osgi.framework.Bundle;
import org.spark.apkplug.framework.PluginBundle;
import org.spark.apkplug.framework.SystemBundleContext;

public class BundleManagerService {
    private final SystemBundleContext bundleContext;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BundleManagerService(SystemBundleContext bundleContext) {
        this.bundleContext = bundleContext;
    }

    public void init(Context context, AsyncEventListener listener) {
        bundleContext.install("com.plugin.login", new PluginBundle(new Runnable() {
            @Override
            public void run() {
                new LoginAccountService();
                new LoginUserInfoService();
            }
        }));
        bundleContext.install("com.plugin.pay", new PluginBundle(new Runnable() {
            @Override
            public void run() {
                PayRouter.getInstance().register();
            }
        }));
        for (Bundle bundle : bundleContext.getBundles()) {
            bundle.start();
        }
        finish(listener);
    }

    public void refreshRemoteBundleInfo(String url, AsyncEventListener listener) {
        finish(listener);
    }

    private void finish(final AsyncEventListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(0);
                }
            });
        }
    }
}
