/*
 * Stand-in for the plugin framework's own OSGi Bundle: one plugin, its state, its start and the
 * main activity it names. The framework stand-in reports 16 once a bundle has started.
 */
package org.osgi.framework;

public interface Bundle {
    int getState();

    void start();

    String getMainActivity();
}
