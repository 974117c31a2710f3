/*
 * Stand-in for the plugin framework's system bundle context: a registry of services by class name
 * and of installed bundles by id.
 */
package org.spark.apkplug.framework;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one service per class name, so re-registering replaces it, and ungetService returns true
 * for any own reference without use counts, unlike OSGi.
 */
public class SystemBundleContext implements BundleContext {
    private final Map<String, Reference> services = new LinkedHashMap<String, Reference>();
    private final Map<String, Bundle> bundles = new LinkedHashMap<String, Bundle>();

    private static class Reference implements ServiceReference {
        final Object service;

        Reference(Object service) {
            this.service = service;
        }
    }

    public void registerService(String clazz, Object service) {
        services.put(clazz, new Reference(service));
    }

    public void install(String bundleId, Bundle bundle) {
        bundles.put(bundleId, bundle);
    }

    public Collection<Bundle> getBundles() {
        return bundles.values();
    }

    @Override
    public ServiceReference getServiceReference(String clazz) {
        return services.get(clazz);
    }

    @Override
    public Object getService(ServiceReference reference) {
        return reference instanceof Reference ? ((Reference) reference).service : null;
    }

    @Override
    public boolean ungetService(ServiceReference reference) {
        return reference instanceof Reference;
    }

    @Override
    public Bundle loadBundle(String bundleId) {
        return bundles.get(bundleId);
    }
}
