/*
 * Stand-in for a started plugin framework: it holds the system bundle's context.
 */
package org.spark.apkplug.framework;

import org.osgi.framework.BundleContext;

public class FrameworkInstance {
    private final BundleContext systemBundleContext;

    FrameworkInstance(BundleContext systemBundleContext) {
        this.systemBundleContext = systemBundleContext;
    }

    public BundleContext getSystemBundleContext() {
        return systemBundleContext;
    }
}
