/*
 * Keeps a static registry of login services keyed by type string, plus one shared listener. login
 * looks up the service and runs its verifyImpl. Only if that returns STATUS_OK does it run
 * loginImpl. A non-OK code is sent to the listener at once as well as returned. Reporting the
 * final result of a started login is left to the service, which calls onLogin.
 */
package com.sydator.sdk_component;

import android.support.annotation.Keep;

import java.util.HashMap;

/**
 * 服务相关父类
 */
@Keep
public abstract class LoginService {

    public static final String TYPE_QQ = "type_qq";
    public static final String TYPE_WX = "type_wx";

    private static final HashMap<String, LoginService> MAP = new HashMap<>(2);

    private static OnLoginListener loginListener = null;

    public static boolean register(String type, LoginService service) {
        boolean done = false;
        // The first registration wins. A second register for the same type returns false and keeps
        // the old service. A null service is refused.
        if (service != null && !MAP.containsKey(type)) {
            MAP.put(type, service);
            done = true;
        }
        return done;
    }

    public static boolean unregister(String type) {
        boolean done = false;
        if (MAP.containsKey(type)) {
            MAP.remove(type);
            done = true;
        }
        return done;
    }

    /**
     * 验证是否可以登录
     *
     * @param type type
     * @return 0:可以登录 其他:不可以登录
     */
    public static int verify(String type) {
        LoginService service = MAP.get(type);
        return service == null ? Status.STATUS_404 : service.verifyImpl();
    }

    /**
     * 调起登录
     *
     * @param type type
     * @return 0:调起成功 其他:调起失败
     */
    public static int login(String type) {
        LoginService service = MAP.get(type);
        int result = service == null ? Status.STATUS_404 : service.verifyImpl();
        // For an unregistered type, result is already STATUS_404, so loginImpl is never called on
        // a null service.
        if (result == Status.STATUS_OK)
            result = service.loginImpl();
        // An unregistered type, for example, gives -1 both as the return value and to the
        // listener. STATUS_OK is not reported here, because a started login reports its own
        // result.
        if (result != Status.STATUS_OK)
            onLogin(type, result);
        return result;
    }

    /**
     * 注册用于监听登录成功失败取消的回调
     *
     * @param listener listener
     */
    public static void setLoginListener(OnLoginListener listener) {
        // Only one listener is held. A new call replaces the old one, and null turns reporting
        // off.
        loginListener = listener;
    }

    /**
     * 请勿调用 用于收到登录完成的结果
     *
     * @param type 渠道类型
     * @param state 登录状态
     * @param result 附加信息
     */
    public static void onLogin(String type, int state, String... result) {
        if (loginListener != null)
            loginListener.onLogin(type, state, result);
    }

    protected abstract int verifyImpl();

    protected abstract int loginImpl();

    @Keep
    public interface OnLoginListener {
        void onLogin(String type, int state, String... result);
    }
}
