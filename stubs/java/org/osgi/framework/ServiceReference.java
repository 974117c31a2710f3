/*
 * Stand-in for the plugin framework's own OSGi ServiceReference: a handle to a registered service.
 */
package org.osgi.framework;

public interface ServiceReference {
}
