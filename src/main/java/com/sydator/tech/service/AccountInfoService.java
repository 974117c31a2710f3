/*
 * Static facade over one replaceable account handler. Each public static method forwards to a
 * protected *Impl method on the shared instance, and the base versions do nothing or return null
 * or false. A subclass takes over just by being constructed, because the constructor stores itself
 * as the instance, so the last one built wins. Construct it before the first static call, or a
 * base instance is created and answers until then.
 */
package com.sydator.tech.service;

import android.support.annotation.Keep;

/**
 * 账号服务。
 */
@Keep
public class AccountInfoService {
    public static final String LOGIN_FINISH = "com.sydator.tech.LOGIN_FINISH";
    public static final String LOGIN_CANCEL = "com.sydator.tech.LOGIN_CANCEL";

    /**
     * Shared handler for all static methods, assigned only by the constructor.
     */
    private static AccountInfoService instance;

    /**
     * Protected so subclasses can call it; assigning this here is what installs a subclass,
     * replacing any earlier instance.
     */
    protected AccountInfoService() {
        instance = this;
    }

    /**
     * The result of new is discarded because the constructor has already stored the object in
     * instance.
     */
    private static AccountInfoService getInstance() {
        if (null == instance) {
            new AccountInfoService();
        }
        return instance;
    }

    /**
     * 拉起登录界面。
     */
    public static void login(String userId) {
        getInstance().loginImpl(userId);
    }

    /**
     * Same as login(String) with a null user id.
     */
    public static void login() {
        getInstance().loginImpl(null);
    }

    /**
     * Base does nothing; a subclass overrides this to show the login screen.
     */
    protected void loginImpl(String userId) {
    }

    /**
     * 退出登录。
     */
    public static void logout() {
        getInstance().logoutImpl();
    }

    protected void logoutImpl() {
    }

    /**
     * AES加密Id。
     */
    public static String getAESId() {
        return getInstance().getAESIdImpl();
    }

    /**
     * Base returns null, and so do getAESId, getAESKey, getId and getSession until a subclass
     * overrides the matching method.
     */
    protected String getAESIdImpl() {
        return null;
    }

    protected String getAESKeyImpl() {
        return null;
    }

    /**
     * 获取密钥。
     */
    public static String getAESKey() {
        return getInstance().getAESKeyImpl();
    }

    /**
     * 获取账号标识。
     */
    public static String getId() {
        return getInstance().getIdImpl();
    }

    protected String getIdImpl() {
        return null;
    }

    protected String getSessionImpl() {
        return null;
    }

    /**
     * 获取会话标识。
     */
    public static String getSession() {
        return getInstance().getSessionImpl();
    }

    /**
     * 检查增强的登录状态。
     *
     * @see #checkLoginState(String)
     */
    public static boolean checkLoginState() {
        return checkLoginState(null);
    }

    /**
     * 检查增强的登录状态。未登录时拉起登录并返回 false。
     *
     * @see #isLogin()
     * @see #login()
     * @see #login(String)
     */
    public static boolean checkLoginState(String userId) {
        // With the base isLoginImpl, which returns false, this calls login(userId) and returns
        // false; the result never waits for the login to finish.
        boolean ret;
        if (isLogin()) {
            ret = true;
        } else {
            ret = false;
            login(userId);
        }
        return ret;
    }

    /**
     * 本地判断账户是否登录。
     */
    public static boolean isLogin() {
        return getInstance().isLoginImpl();
    }

    protected boolean isLoginImpl() {
        return false;
    }
}
