/*
 * Callback invoked with the CustomHttpResponse once an HTTP request completes.
 */
package com.sydator.tech.http;

import android.support.annotation.Keep;

/**
 * HTTP请求完毕后的回调
 */
@Keep
public interface CustomHttpRequestObserver {

    void onRequestCompleted(CustomHttpResponse response);
}
