/*
 * Stand-in for the plugin framework's listener of an asynchronous job (loading the plugins).
 */
package org.spark.apkplug.service;

public interface AsyncEventListener {
    void onFinish(int result);

    void onProgress(int progress, int max);
}
