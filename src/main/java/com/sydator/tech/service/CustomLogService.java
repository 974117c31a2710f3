/*
 * Logging facade: each static method forwards to a protected *Impl method on one shared instance,
 * whose base versions discard everything. The instance is replaced either by constructing a
 * subclass, since the constructor stores itself, or through build. trace reads the current stack
 * and passes two frames to traceImpl.
 */
package com.sydator.tech.service;

import android.support.annotation.Keep;

/**
 * 日志输出。
 */
@Keep
public class CustomLogService {
    private static CustomLogService instance;

    protected CustomLogService() {
        instance = this;
    }

    /**
     * Assigns the result explicitly as well as through the constructor.
     */
    private static CustomLogService getInstance() {
        if (null == instance) {
            instance = new CustomLogService();
        }
        return instance;
    }

    @Deprecated
    protected static boolean build(CustomLogService impl) {
        instance = impl;
        return true;
    }

    protected void verboseImpl(String tag, String msg) {
    }

    protected void debugImpl(String tag, String msg) {
    }

    protected void infoImpl(String tag, String msg) {
    }

    protected void warnImpl(String tag, String msg) {
    }

    protected void errorImpl(String tag, String msg) {
    }

    protected void traceImpl(StackTraceElement stack, StackTraceElement parent) {
    }

    /**
     * Base ignores the throwable, so CustomFragmentService's construction report goes nowhere
     * until overridden.
     */
    protected void exceptionImpl(Throwable e) {
    }

    public static void verbose(String tag, String msg) {
        getInstance().verboseImpl(tag, msg);
    }

    public static void debug(String tag, String msg) {
        getInstance().debugImpl(tag, msg);
    }

    public static void info(String tag, String msg) {
        getInstance().infoImpl(tag, msg);
    }

    public static void warn(String tag, String msg) {
        getInstance().warnImpl(tag, msg);
    }

    public static void error(String tag, String msg) {
        getInstance().errorImpl(tag, msg);
    }

    /**
     * Frame [0] is trace itself, so it is not passed on.
     */
    public static void trace() {
        // [1] 为调用 trace() 的方法，[2] 为其调用者。
        StackTraceElement[] elements = new Throwable().getStackTrace();
        // getStackTrace may return fewer frames; with fewer than three, traceImpl is not called at
        // all.
        if (null != elements && elements.length > 2) {
            getInstance().traceImpl(elements[2], elements[1]);
        }
    }

    public static void exception(Throwable e) {
        getInstance().exceptionImpl(e);
    }
}
