/*
 * Handles URIs opened through the UI bus. It logs the URL built from the URI and its options. When
 * the URI's scheme equals the app's own scheme and its host is a registered main-tab host, it
 * starts MainActivity with that URL. In test builds, an app-scheme URI whose host is not a tab
 * host is re-sent as a generic view intent with the app scheme replaced by the literal "scheme".
 * Only the MainActivity path reports the URI as handled.
 */
package com.dradelia.news.task.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.publicservice.DebuggerService;
import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.service.AppInfoService;
import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.service.UiBusService;

/**
 * 本地主要URI路由。使用scheme://host/path?query...
 */
public class SchemeUriRouter extends UiBusService {

    @Override
    protected boolean openUri(@NonNull Uri uri, Bundle options) {
        String url = WeekUtils.buildQueryParams(uri.toString(), options);
        DebuggerService.openUri(url, options);
        CustomLogService.info("bugly", url);
        // Stays false on the test-build fallback too, so the caller is told the URI was not
        // handled even when the fallback intent is sent.
        boolean handled = false;
        String scheme = uri.getScheme();
        if (WeekUtils.equals(AppInfoService.getScheme(), scheme)) {  // 子app协议
            String host = uri.getHost();
            if (!WeekUtils.isEmpty(host)) {
                WeekUtils.addEvent("UIBus", host);
                MainTabRegistry tabs = MainTabRegistry.getInstance();
                if (tabs.containsHost(host)) {
                    Context context = DradeLiaApplication.getInstance();
                    Intent intent = new Intent(context, MainActivity.class);
                    // MainActivity receives the full URL, options included, under the "URL" extra
                    // rather than the bare URI.
                    intent.putExtra("URL", url);
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    handled = true;
                } else if (AppInfoService.isTest()) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url.replaceFirst(AppInfoService.getScheme(), "scheme")));
                    try {
                        // Any failure to start, such as no activity matching the rewritten URI, is
                        // swallowed.
                        TechToolsSetting.getApplication().startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return handled;
    }

    @Override
    protected int getPriority() {
        return -1000;
    }
}
