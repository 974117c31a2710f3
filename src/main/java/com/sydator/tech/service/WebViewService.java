/*
 * Static facade for preparing and releasing WebViews through one shared instance, replaced when a
 * subclass is constructed. Both initialize overloads and recycle ignore a null WebView, so the
 * *Impl methods they call never get one. Only the two-argument initializeImpl is called, with null
 * callbacks from the one-argument form, and the base methods do nothing.
 */
package com.sydator.tech.service;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.webkit.WebView;

/**
 * WebView 支持。
 */
@Keep
public class WebViewService {
    /**
     * Set by the constructor; the last instance built handles every call.
     */
    private static WebViewService instance;

    protected WebViewService() {
        instance = this;
    }

    /**
     * The result of new is discarded because the constructor stores it.
     */
    private static WebViewService getInstance() {
        if (null == instance) {
            new WebViewService();
        }
        return instance;
    }

    /**
     * 初始化 WebView。
     */
    public static void initialize(@Nullable WebView webView, @Nullable WebViewCallBacks callBacks) {
        if (null != webView) {
            getInstance().initializeImpl(webView, callBacks);
        }
    }

    /**
     * Neither initialize overload calls this, so overriding it alone has no effect.
     */
    @Deprecated
    protected void initializeImpl(@Nullable WebView webView) {
    }

    /**
     * The callbacks are handed to this method only; the base ignores them.
     */
    protected void initializeImpl(@Nullable WebView webView, @Nullable WebViewCallBacks callBacks) {
    }

    public static void initialize(@Nullable WebView webView) {
        if (null != webView) {
            getInstance().initializeImpl(webView, null);
        }
    }

    /**
     * 回收 WebView。
     */
    public static void recycle(@Nullable WebView webView) {
        if (null != webView) {
            getInstance().recycleImpl(webView);
        }
    }

    /**
     * Base does nothing with the WebView.
     */
    protected void recycleImpl(@Nullable WebView webView) {
    }

    /**
     * 回调函数列表。
     */
    @Keep
    public interface WebViewCallBacks {
        void onProgressChanged(WebView webView, int newProgress);

        void onReceivedTitle(WebView webView, String title);
    }
}
