/*
 * Adapts the public WebViewService by handing WebView setup and recycling to the sydator
 * WebViewService; its package-private constructor does no extra setup.
 */
package com.dradelia.news.serviceimpl;

import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.dradelia.publicservice.WebViewService;

@Deprecated
public class LegacyWebViewProvider extends WebViewService {
    LegacyWebViewProvider() {}

    @Override
    protected void initializeImpl(@NonNull WebView webView) {
        com.sydator.tech.service.WebViewService.initialize(webView);
    }

    @Override
    protected void recycleImpl(@NonNull WebView webView) {
        com.sydator.tech.service.WebViewService.recycle(webView);
    }
}
