/*
 * Shows a bundled HTML guide in a full-screen WebView and moves on to MainActivity when the page
 * navigates to a URL with the app's scheme or hits a load error. Loading is tried on every onStart
 * and on each "action.PLUGIN_ON_FINISH" broadcast. It is skipped whenever JavaScript is already
 * enabled on the WebView. Leaving records "guideHasShow", which SplashActivity reads to pick its
 * next screen.
 */
package com.dradelia.news.task.splash;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradelia.news.context.UriRouterService;
import com.dradelia.news.task.main.MainActivity;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.app.v7.BaseActivity;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.service.AppInfoService;
import com.sydator.tech.service.WebViewService;
import com.sydator.tech.utils.CustomPreference;
import com.netease.lede.bytecode.monitor.Monitor;

public class GuideActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle bundle) {
        // Passing null instead of the bundle means the base class restores no saved state.
        super.onCreate(null);
        this.webView = new WebView(this);
        // -1 is MATCH_PARENT for both width and height, so the page fills the screen.
        this.webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setContentView(this.webView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadGuidePage();
    }

    @Override
    protected void addFilters() {
        addFilter("action.PLUGIN_ON_FINISH", new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle bundle) {
                GuideActivity.this.loadGuidePage();
                return true;
            }
        });
    }

    private void loadGuidePage() {
        // Checked on each call so that onStart and the plugin broadcast don't reload the page once
        // JavaScript is on.
        if (this.webView != null && !this.webView.getSettings().getJavaScriptEnabled()) {
            WebViewService.initialize(this.webView);
            this.webView.loadUrl("file:///android_asset/guide/AI_football.html");
            Monitor.setWebViewClient(this.webView, new WebViewClient() {
                @Override // android.webkit.WebViewClient
                public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                    // Empty URLs and URLs outside the app scheme go to the default handling, which
                    // lets the WebView load them itself.
                    if (!WeekUtils.notEmpty(str) || !str.startsWith(AppInfoService.getScheme())) {
                        return super.shouldOverrideUrlLoading(webView, str);
                    }
                    GuideActivity.this.enterMain();
                    return true;
                }

                @Override // android.webkit.WebViewClient
                public void onReceivedError(WebView webView, int i, String str, String str2) {
                    // Any load error still leads on to the main screen, so a broken guide page
                    // does not leave the user stuck.
                    GuideActivity.this.enterMain();
                    super.onReceivedError(webView, i, str, str2);
                }
            });
        }
    }

    private void enterMain() {
        // A scheme link and an error can both fire; isFinishing makes the second call a no-op, so
        // MainActivity starts once.
        if (!isFinishing()) {
            // Saved before leaving so later launches skip the guide.
            CustomPreference.get().put("guideHasShow", true);
            UriRouterService.startActivity(MainActivity.class, null);
            finish();
        }
    }
}
