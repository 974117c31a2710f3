package com.sydator.tech.http;

import android.support.annotation.Keep;

/**
 * HTTP响应拦截器
 */
@Keep
public interface CustomHttpResponseInterceptor {

    /**
     * Receives the response builder, so fields can be changed before build().
     */
    void process(CustomHttpResponse.Builder builder);
}
