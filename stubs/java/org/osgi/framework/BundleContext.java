/*
 * Stand-in for the plugin framework's own OSGi BundleContext: services by class name, and the
 * installed bundles by id (loadBundle gives null for one that is not installed).
 */
package org.osgi.framework;

public interface BundleContext {
    ServiceReference getServiceReference(String clazz);

    Object getService(ServiceReference reference);

    boolean ungetService(ServiceReference reference);

    Bundle loadBundle(String bundleId);
}
