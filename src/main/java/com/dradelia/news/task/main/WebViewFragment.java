/*
 * Shows one web page under a title bar: a url set before or after the view exists is loaded once
 * the WebView is ready, and page titles reported through TitleCallbacks replace the default title,
 * the app name.
 */
package com.dradelia.news.task.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.widget.CustomTitleLayout;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.service.WebViewService;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

public class WebViewFragment extends BaseFragment {
    private final TitleCallbacks callbacks = new TitleCallbacks();

    private CustomTitleLayout titleLayout;
    private WebView webView;

    /**
     * Url waiting to load; cleared after loading so later starts do not reload the page.
     */
    private String url;

    @NonNull
    @Override
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = DradeLiaApplication.getLayoutInflater().inflate(R.layout.fragment_web_view, container, false);
        titleLayout = rootView.findViewById(R.id.title_layout);
        webView = rootView.findViewById(R.id.web_view);
        // Loads here in case setUrl ran before the view existed, as createFragment does.
        loadPage();
        return Monitor.onFragmentViewCreated(rootView, this, "com.dradelia.news.task.main.WebViewFragment", null, null, null);
    }

    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
        // With nothing pending, loadPage only refreshes the title.
        loadPage();
    }

    private void loadPage() {
        // Needs both a url and a view; otherwise the url stays pending.
        if (WeekUtils.notEmpty(url) && webView != null) {
            WebViewService.initialize(webView, callbacks);
            webView.loadUrl(url);
            url = null;
        }
        callbacks.updateTitle();
    }

    /**
     * Returns this so a fragment can be created and configured in one expression.
     */
    public WebViewFragment setUrl(String url) {
        this.url = url;
        loadPage();
        return this;
    }

    private class TitleCallbacks implements WebViewService.WebViewCallBacks {
        private String title;

        @Override
        public void onProgressChanged(WebView webView, int progress) {

        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            this.title = title;
            updateTitle();
        }

        /**
         * Does nothing before the view is created; an empty or missing title falls back to the app
         * name.
         */
        private void updateTitle() {
            if (titleLayout != null) {
                if (WeekUtils.notEmpty(title)) {
                    titleLayout.setTitle(title);
                } else {
                    titleLayout.setTitle(WeekUtils.getFormattedString(R.string.app_name));
                }
            }
        }
    }
}
