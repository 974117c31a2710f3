/*
 * Static facade for the client's identity data: product, versions, build, channels, user agent,
 * device id, scheme and test flag. Each public static getter forwards to a protected *Impl method
 * on one shared instance, which a subclass replaces just by being constructed. The base values are
 * null for strings, 0 for the version code, false for the test flag, and the literal "scheme" for
 * the scheme.
 */
package com.sydator.tech.service;

import android.support.annotation.Keep;

/**
 * 应用信息服务。存放那些用于标识客户端身份的静态数据。
 */
@Keep
public class AppInfoService {
    /**
     * Set only by the constructor; the last instance built answers every getter.
     */
    private static AppInfoService instance;

    protected AppInfoService() {
        instance = this;
    }

    /**
     * Creates a base instance on first use; the constructor stores it, so the result of new is not
     * needed.
     */
    private static AppInfoService getInstance() {
        if (null == instance) {
            new AppInfoService();
        }
        return instance;
    }

    /**
     * 产品标识。
     */
    public static String getProduct() {
        return getInstance().getProductImpl();
    }

    protected String getProductImpl() {
        return null;
    }

    /**
     * 友好可读的版本号。
     */
    public static String getVersion() {
        return getInstance().getVersionImpl();
    }

    protected String getVersionImpl() {
        return null;
    }

    /**
     * 版本号。整数。
     */
    public static int getVersionCode() {
        return getInstance().getVersionCodeImpl();
    }

    /**
     * Base returns 0, so getVersionCode gives 0 until overridden.
     */
    protected int getVersionCodeImpl() {
        return 0;
    }

    /**
     * Build号。
     */
    public static String getBuild() {
        return getInstance().getBuildImpl();
    }

    protected String getBuildImpl() {
        return null;
    }

    /**
     * 渠道号。
     */
    public static String getChannel() {
        return getInstance().getChannelImpl();
    }

    protected String getChannelImpl() {
        return null;
    }

    /**
     * 当前所属渠道。
     */
    public static String getCurChannel() {
        return getInstance().getCurChannelImpl();
    }

    protected String getCurChannelImpl() {
        return null;
    }

    /**
     * User-Agent。用于标识客户端。
     */
    public static String getUserAgent() {
        return getInstance().getUserAgentImpl();
    }

    protected String getUserAgentImpl() {
        return null;
    }

    /**
     * 设备标识。
     */
    public static String getDeviceId() {
        return getInstance().getDeviceIdImpl();
    }

    protected String getDeviceIdImpl() {
        return null;
    }

    protected String getSchemeImpl() {
        return "scheme";
    }

    /**
     * 标准 scheme。
     */
    public static String getScheme() {
        return getInstance().getSchemeImpl();
    }

    /**
     * Base reports a non-test build.
     */
    protected boolean isTestImpl() {
        return false;
    }

    /**
     * 是否为测试版本。
     */
    public static boolean isTest() {
        return getInstance().isTestImpl();
    }
}
