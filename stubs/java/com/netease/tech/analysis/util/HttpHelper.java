/*
 * Stand-in for the analytics SDK's HTTP client setup: uploads carry the app's user agent.
 */
package com.netease.tech.analysis.util;

import android.content.Context;

import com.netease.tech.analysis.MobileAnalysis;

import org.apache.http.client.HttpClient;
import org.apache.http.params.HttpProtocolParams;

public class HttpHelper {
    public static void configureClient(HttpClient client, Context context) {
        String userAgent = MobileAnalysis.getInstance().getUserAgent();
        if (userAgent != null) {
            HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        }
    }
}
