/*
 * A static account facade: each public static method forwards to a matching protected *Impl hook
 * on one shared instance, and a subclass supplies real behavior by overriding the hooks and
 * calling build() to install itself. Until build() runs, getInstance() installs a plain
 * AccountInfoService whose hooks do nothing, report logged out, and return a null session and id.
 * build() overwrites the shared instance, so the last object to call it wins, and calls made
 * before that see the defaults. checkLoginState combines two hooks: it asks isLoginImpl and, on
 * false, starts loginImpl with the same uri.
 */
package com.dradelia.publicservice;

import android.support.annotation.Keep;

/**
 * 账号服务
 */
@Keep
@Deprecated
public class AccountInfoService {
    /**
     * 登录成功后发送，需要动态注册
     */
    public static final String LOGIN_FINISH = "com.sydator.tech.LOGIN_FINISH";
    /**
     * 登录取消后发送，需要动态注册
     */
    public static final String LOGIN_CANCEL = "com.sydator.tech.LOGIN_CANCEL";
    /**
     * 执行登出后发送，需要动态注册
     *
     * @see #logout()
     */
    @Deprecated
    public static final String LOGOUT = "com.sydator.tech.LOGOUT";
    private static AccountInfoService instance;

    /**
     * Final, so subclasses cannot change how registration works. The constructor does not register
     * the object, so a subclass that never calls this is never reached by the static methods.
     */
    protected final void build() {
        instance = this;
    }

    /**
     * 执行登录操作
     *
     * @param uri 登录成功后回调的uri
     */
    public static void login(String uri) {
        getInstance().loginImpl(uri);
    }

    /**
     * 执行登录操作
     */
    public static void login() {
        getInstance().loginImpl(null);
    }

    protected void loginImpl(String uri) {
    }

    /**
     * 执行登出操作
     *
     * @see #LOGOUT
     */
    public static void logout() {
        getInstance().logoutImpl();
    }

    protected void logoutImpl() {
    }

    /**
     * 检查登录态
     *
     * @return true 已登录，false 未登录，会自动执行 {@link #login()}
     */
    public static boolean checkLoginState() {
        return checkLoginState(null);
    }

    /**
     * 检查登录态
     *
     * @param uri 登录成功后回调的uri
     * @return true 已登录，false 未登录，会自动执行 {@link #login(String)}
     */
    public static boolean checkLoginState(String uri) {
        boolean result;
        // With the default hooks, isLogin() is always false, so every call here triggers
        // login(uri), which does nothing by default, and returns false.
        if (isLogin()) {
            result = true;
        } else {
            login(uri);
            result = false;
        }
        return result;
    }

    /**
     * 获取当前是否已经登录
     *
     * @return true：已登录，false：未登录
     */
    public static boolean isLogin() {
        return getInstance().isLoginImpl();
    }

    protected boolean isLoginImpl() {
        return false;
    }

    /**
     * 获取当前SessionKey
     */
    public static String getSession() {
        return getInstance().getSessionImpl();
    }

    protected String getSessionImpl() {
        return null;
    }

    /**
     * 获取当前用户id
     */
    public static String getId() {
        return getInstance().getIdImpl();
    }

    protected String getIdImpl() {
        return null;
    }

    // SingleTon
    private static AccountInfoService getInstance() {
        if (instance == null) {
            new AccountInfoService().build();
        }
        return instance;
    }

    protected AccountInfoService() {
    }
}
