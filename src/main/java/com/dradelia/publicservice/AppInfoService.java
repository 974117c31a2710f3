/*
 * A static facade for app and device details: each static getter forwards to a protected *Impl
 * hook on one shared instance, and a subclass overrides the hooks and calls build() to install
 * itself. Until build() runs, getInstance() installs a plain AppInfoService whose string hooks
 * return null, except for the scheme, and whose API level is 0 and test flag false. build()
 * overwrites the shared instance, so calls made before a subclass registers see these defaults.
 */
package com.dradelia.publicservice;

import android.support.annotation.Keep;

/**
 * APP信息服务
 */
@Keep
@Deprecated
public class AppInfoService {
    private static AppInfoService instance;

    /**
     * The constructor does not register the object, so a subclass stays unused by the static
     * getters until this is called.
     */
    protected final void build() {
        instance = this;
    }

    /**
     * 应用别名
     */
    public static String getProduct() {
        return getInstance().getProductImpl();
    }

    protected String getProductImpl() {
        return null;
    }

    /**
     * 应用版本
     */
    public static String getVersion() {
        return getInstance().getVersionImpl();
    }

    protected String getVersionImpl() {
        return null;
    }

    /**
     * 应用版本号
     */
    public static String getVersionCode() {
        return getInstance().getVersionCodeImpl();
    }

    /**
     * The version code is typed as a String here, not an int, and defaults to null like the other
     * name hooks.
     */
    protected String getVersionCodeImpl() {
        return null;
    }

    /**
     * 应用渠道号
     */
    public static String getChannel() {
        return getInstance().getChannelImpl();
    }

    protected String getChannelImpl() {
        return null;
    }

    /**
     * 应用user agent
     */
    public static String getUserAgent() {
        return getInstance().getUserAgentImpl();
    }

    protected String getUserAgentImpl() {
        return null;
    }

    /**
     * 设备id
     */
    public static String getDeviceId() {
        return getInstance().getDeviceIdImpl();
    }

    protected String getDeviceIdImpl() {
        return null;
    }

    /**
     * API level
     */
    public static int getAPILevel() {
        return getInstance().getAPILevelImpl();
    }

    protected int getAPILevelImpl() {
        return 0;
    }

    /**
     * 跳转协议的scheme
     */
    public static String getScheme() {
        return getInstance().getSchemeImpl();
    }

    /**
     * This is the only string hook whose default is not null, so callers get the literal "scheme"
     * until a subclass overrides it.
     */
    protected String getSchemeImpl() {
        return "scheme";
    }

    /**
     * 当前是否为测试包<br>
     * 默认为false
     */
    public static boolean isTest() {
        return getInstance().isTestImpl();
    }

    protected boolean isTestImpl() {
        return false;
    }

    // SingleTon
    private static AppInfoService getInstance() {
        if (instance == null) {
            new AppInfoService().build();
        }
        return instance;
    }

    protected AppInfoService() {
    }
}
