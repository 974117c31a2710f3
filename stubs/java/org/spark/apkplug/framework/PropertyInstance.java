/*
 * Stand-in for the plugin framework's host settings, which the host app implements.
 */
package org.spark.apkplug.framework;

public interface PropertyInstance {
    String[] AutoInstall();

    String[] AutoStart();

    String getProperty(String key);

    void setProperty(String key, String value);

    boolean Debug();
}
