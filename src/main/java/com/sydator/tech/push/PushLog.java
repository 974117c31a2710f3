/*
 * Serves as the public entry point of the push module and as its logger. Package-visible static
 * fields hold server scheme, host, path, sub-paths and a timeout; setters forward the product to
 * PushConfig, and getters expose the device id and push token. registerPush picks the route:
 * devices passing isXiaoMi go through the SDK, others start the host push service. Log lines reach
 * a Listener only when one is set; otherwise they are dropped.
 */
package com.sydator.tech.push;

import android.content.Context;

import com.sydator.tech.utils.ManufacturerTools;

import java.util.List;

/**
 * 日志输出.
 */
public class PushLog {

    static String scheme = "http";
    static String host = null;
    static String path = null;
    static String regPath = "reg";
    static String subPath = "sub";
    /**
     * Ten minutes in milliseconds.
     */
    static long timeoutMs = 10 * 60 * 1000;

    /**
     * While this is null, log discards every message.
     */
    private static PushLog.Listener listener;

    public static void setHost(String host) {
        PushLog.host = host;
    }

    public static void setPath(String path) {
        PushLog.path = path;
    }

    public static void setProduct(String product) {
        PushConfig.getInstance().setProduct(product);
    }

    public static String getDeviceId(Context context) {
        return PushConfig.getInstance().getDeviceId(context);
    }

    public static String getPushToken(Context context) {
        return PushConfig.getInstance().getPushToken(context);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        if (isXiaomi()) {
            // A null result from k selects the call with appId and appKey; otherwise the list from
            // b is checked for the push token, and the SDK is called with it only when the token
            // is absent.
            if (com.xiaomi.mipush.sdk.b.k(context) == null) {
                com.xiaomi.mipush.sdk.b.a(context, appId, appKey);
            } else {
                List<String> aliases = com.xiaomi.mipush.sdk.b.b(context);
                String pushToken = getPushToken(context);
                if (aliases == null || !aliases.contains(pushToken)) {
                    com.xiaomi.mipush.sdk.b.b(context, pushToken, null);
                }
            }
        } else {
            PushCallBackService.startPushService(context);
        }
    }

    @Deprecated
    public static boolean isXiaomi() {
        return ManufacturerTools.isXiaoMi();
    }

    /**
     * 输出异常日志.
     * <p/>
     * 异常调用时输出可使用该方法，会追加输出代码行数.
     *
     * @param e 异常.
     */
    public static void logException(Throwable e) {
        String position = null;
        StackTraceElement[] elements = e.getStackTrace();
        if (elements != null && elements.length > 0) {
            // The position is the method that threw, taken from the top frame of the exception.
            position = elements[0].getClassName() + "." + elements[0].getMethodName();
        }
        String caller = null;
        // Frame 1 of a fresh stack trace is the method that called logException.
        elements = new Throwable().getStackTrace();
        if (elements != null && elements.length > 1) {
            caller = elements[1].getClassName() + "." + elements[1].getMethodName() + "[line:" + elements[1].getLineNumber() + "]";
        }
        // Either part prints as "null" when its stack trace was empty.
        log(caller + " call " + position + " with " + e.getClass().getSimpleName() + "[" + e.getMessage() + "]");
    }

    /**
     * 输出日志
     * <p/>
     * 非异常日志，不追加输出代码行数
     *
     * @param message 输出信息.
     */
    public static void log(String message) {
        if (listener != null) {
            listener.onLog(message);
        }
    }

    public interface Listener {
        /**
         * 文本日志输出回调.
         *
         * @param message 日志
         */
        public void onLog(String message);
    }
}
