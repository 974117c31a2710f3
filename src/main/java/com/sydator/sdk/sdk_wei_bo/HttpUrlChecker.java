package com.sydator.sdk.sdk_wei_bo;

import com.sydator.tech.utils.Tools;

class HttpUrlChecker {
    public static boolean isHttpUrl(String url) {
        return Tools.notEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
