/*
 * Lazily creates one CustomHttpClient through the overridable build() and caches it in client, so
 * later get() calls reuse that same instance.
 */
package com.dradelia.tech.http;

import android.support.annotation.Keep;

import com.sydator.tech.http.CustomHttpClient;

@Keep
public class DataHttpClientBuilder {

    protected CustomHttpClient client;

    protected final CustomHttpClient get() {
        if (this.client == null) {
            this.client = build();
        }
        return this.client;
    }

    protected CustomHttpClient build() {
        CustomHttpClient.Builder builder = new CustomHttpClient.Builder();
        return builder.build();
    }
}
