/*
 * Static hooks for WebView setup and teardown: initialize and recycle skip a null WebView and
 * otherwise pass it to protected hooks on one shared instance. The constructor installs each new
 * object, so the latest constructed subclass handles the calls. Without one, getInstance() builds
 * a plain WebViewService whose hooks do nothing.
 */
package com.dradelia.publicservice;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;

/**
 * WebView服务<br>
 * 提供WebView初始化和释放时的处理入口
 */
@Keep
@Deprecated
public class WebViewService {
    private static WebViewService instance;

    /**
     * 初始化WebView时调用此方法，webView为null时不做处理<br>
     * 如需自定义处理，继承this类覆盖默认的{@link #initializeImpl(WebView)}
     *
     * @param webView {@link WebView}
     * @see #recycle(WebView)
     */
    public static void initialize(@Nullable WebView webView) {
        // This null check is what lets initializeImpl declare its parameter @NonNull; overrides
        // can rely on it.
        if (webView != null)
            getInstance().initializeImpl(webView);
    }

    protected void initializeImpl(@NonNull WebView webView) {
    }

    /**
     * 释放WebView时调用此方法，webView为null时不做处理<br>
     * 如需自定义处理，继承this类覆盖默认的{@link #recycleImpl(WebView)}
     *
     * @param webView {@link WebView}
     * @see #initialize(WebView)
     */
    public static void recycle(@Nullable WebView webView) {
        // The same guard lets recycleImpl assume a non-null WebView.
        if (webView != null)
            getInstance().recycleImpl(webView);
    }

    protected void recycleImpl(@NonNull WebView webView) {
    }

    // ------------------------------
    // SingleTon
    private static WebViewService getInstance() {
        if (instance == null) {
            new WebViewService();
        }
        return instance;
    }

    protected WebViewService() {
        // Construction alone makes this the shared instance, replacing any earlier one.
        instance = this;
    }
}
