/*
 * Static facade for framework actions: URI opening, event reporting, online config, service
 * lookup, plugin start and activity start. Each static method forwards to a protected *Impl method
 * on one shared instance, set by a subclass constructor or by build, and created as a base
 * instance on first use. The base versions do nothing and return false or null, so UiBusService
 * treats the framework as declining every URI until a subclass handles it.
 */
package com.sydator.tech.service;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Keep;

/**
 * 框架服务。
 */
@Keep
public class FrameworkService {
    /**
     * Last constructed or built instance; all static calls use it.
     */
    private static FrameworkService instance;

    protected FrameworkService() {
        instance = this;
    }

    /**
     * Replaces the instance directly and always returns true; null leads to a fresh base instance
     * on the next call.
     */
    @Deprecated
    protected static boolean build(FrameworkService impl) {
        instance = impl;
        return true;
    }

    private static FrameworkService getFrameworkService() {
        if (null == instance) {
            instance = new FrameworkService();
        }
        return instance;
    }

    @Deprecated
    public static boolean openUri(String url, Bundle extras) {
        return getFrameworkService().openUriImpl(url, extras);
    }

    /**
     * False means not handled, and UiBusService.openUri then goes on to the next handlers.
     */
    protected boolean openUriImpl(String url, Bundle extras) {
        return false;
    }

    /**
     * 添加事件。
     */
    public static void addEvent(String action, String category, String label) {
        getFrameworkService().addEventImpl(action, category, label);
    }

    protected void addEventImpl(String action, String category, String label) {
    }

    /**
     * 获取在线配置。
     */
    public static String getOnlineConfig(String path) {
        return getFrameworkService().getOnlineConfigImpl(path);
    }

    /**
     * Base returns null for every path.
     */
    protected String getOnlineConfigImpl(String path) {
        return null;
    }

    /**
     * 插拔服务。
     */
    @Deprecated
    public static <T> T getService(Class<T> service) {
        return getFrameworkService().getServiceImpl(service);
    }

    /**
     * Base returns null for any requested class.
     */
    @Deprecated
    protected <T> T getServiceImpl(Class<T> service) {
        return null;
    }

    /**
     * 启动插件。
     */
    public static void startPlugin(String name) {
        getFrameworkService().startPluginImpl(name);
    }

    /**
     * Base does nothing; both CustomFragmentService versions call startPlugin before looking up a
     * fragment.
     */
    protected void startPluginImpl(String name) {
    }

    /**
     * 启动组件。
     */
    public static void startActivity(String packageName, Class<? extends Activity> className, Bundle extras) {
        getFrameworkService().startActivityImpl(packageName, className, extras);
    }

    protected void startActivityImpl(String packageName, Class<? extends Activity> className, Bundle extras) {
    }
}
