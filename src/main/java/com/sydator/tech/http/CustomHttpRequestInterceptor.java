/*
 * Hook that receives a CustomHttpRequest.Builder so callers can adjust it.
 */
package com.sydator.tech.http;

import android.support.annotation.Keep;

/**
 * HTTP请求拦截器
 */
@Keep
public interface CustomHttpRequestInterceptor {

    void process(CustomHttpRequest.Builder builder);
}
