/*
 * Stand-in for the plugin framework's factory. start makes a framework whose system context
 * offers the framework's two services, BundleManagerService and StartActivityService.
 */
package org.spark.apkplug.framework;

import android.content.Context;

import org.spark.apkplug.service.BundleManagerService;
import org.spark.apkplug.service.StartActivityService;

public class FrameworkFactory {
    private static final FrameworkFactory instance = new FrameworkFactory();

    public static FrameworkFactory getInstance() {
        return instance;
    }

    public FrameworkInstance start(Context context, PropertyInstance properties) {
        SystemBundleContext bundleContext = new SystemBundleContext();
        bundleContext.registerService(BundleManagerService.class.getName(), new BundleManagerService(bundleContext));
        bundleContext.registerService(StartActivityService.class.getName(), new StartActivityService(context));
        return new FrameworkInstance(bundleContext);
    }
}
