/*
 * Stand-in for the outside data-collection SDK's Monitor, which the app's rewritten code calls
 * around clicks, fragment lifecycles and dialogs. It collects nothing: clicks and checks go on,
 * dialogs are shown and dismissed, the web view client is set, views are handed back.
 */
package com.netease.lede.bytecode.monitor;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;

public final class Monitor {
    private Monitor() {
    }

    /** @return true to swallow the click; never here. */
    public static boolean onViewClick(View view) {
        return false;
    }

    public static void onViewClickEnd(Object result) {
    }

    /** @return true to drop the change; never here. */
    public static boolean onCheckedChanged(RadioGroup group, int checkedId) {
        return false;
    }

    public static View onFragmentViewCreated(View view, Object fragment, String name, Object a, Object b, Object c) {
        return view;
    }

    public static void onFragmentCreated(Object fragment) {
    }

    public static void onFragmentStarted(Object fragment) {
    }

    public static void onFragmentResumed(Object fragment) {
    }

    public static void onFragmentPaused(Object fragment) {
    }

    public static void onFragmentStoped(Object fragment) {
    }

    public static void onFragmentDestoryed(Object fragment) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean visible) {
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
