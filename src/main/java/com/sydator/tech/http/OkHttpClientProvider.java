/*
 * An eagerly created singleton that builds one OkHttpClient with a 10-second connect, 20-second
 * write and 30-second read timeout. It hands that same instance to every caller of getClient, so
 * all callers share its settings and connection pool.
 */
package com.sydator.tech.http;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpClientProvider {

    private static OkHttpClientProvider instance = new OkHttpClientProvider();

    private final HashMap<String, okhttp3.OkHttpClient> clients = new HashMap<>(5);
    private final okhttp3.OkHttpClient client;

    public static OkHttpClientProvider getInstance() {
        return instance;
    }

    private OkHttpClientProvider() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS);

        client = builder.build();
    }

    public okhttp3.OkHttpClient getClient() {
        return client;
    }
}
