/*
 * Stand-in for a plugin installed in the plugin framework: starting it runs its activator once.
 */
package org.spark.apkplug.framework;

import org.osgi.framework.Bundle;

public class PluginBundle implements Bundle {
    /** The state the host reads as started. */
    public static final int STARTED = 16;
    public static final int INSTALLED = 2;

    private final Runnable activator;
    private int state = INSTALLED;

    public PluginBundle(Runnable activator) {
        this.activator = activator;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void start() {
        if (state != STARTED) {
            state = STARTED;
            activator.run();
        }
    }

    /** The plugins installed here have no screen of their own. */
    @Override
    public String getMainActivity() {
        return null;
    }
}
