/*
 * A Glide model loader that fetches GlideUrl data as an InputStream through the project's
 * CustomHttpClient. Glide gets the single shared loader from HttpStreamLoaderFactory and asks it
 * for a fetcher per request. Each HttpStreamFetcher sends a GET with the URL's headers, keeps the
 * streams it opened and closes them in cleanup. cancel only sets a flag, which fetchStream checks
 * before sending the request.
 */
package com.sydator.tech.image;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.sydator.tech.http.CustomHttpClient;
import com.sydator.tech.http.CustomHttpRequest;
import com.sydator.tech.http.CustomHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {
    private static final OkHttpModelLoader instance = new OkHttpModelLoader() ;

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // Width and height are ignored; a fresh fetcher is needed per request because it holds
        // that request's streams.
        return new HttpStreamFetcher(model) ;
    }

    public static class HttpStreamLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return instance ;
        }

        @Override
        public void teardown() {
        }
    }

    public static class HttpStreamFetcher implements DataFetcher<InputStream> {
        private final GlideUrl model ;
        private InputStream stream ;
        private InputStream responseStream ;
        /**
         * volatile because cancel() may be called from a different thread than the one running
         * loadData.
         */
        private volatile boolean cancelled ;

        public HttpStreamFetcher(GlideUrl model) {
            this.model = model;
        }

        @Override
        public InputStream loadData(Priority priority) throws IOException {
            return fetchStream(priority);
        }

        public InputStream fetchStream(Priority priority) throws IOException {
            InputStream returnStream ;

            // Cancelled before start: returns null without any network call; a cancel that arrives
            // during execute() is not seen here.
            if (cancelled) {
                returnStream = null;
            } else {
                CustomHttpRequest.Builder builder = new CustomHttpRequest.Builder();
                builder.setUrl(model.toStringUrl());
                builder.setHeaders(new HashMap<String, String>(model.getHeaders()));
                builder.setGetMethod(true);
                // Uses ImageAgent.defaultCustomHttpClient when it is set, and otherwise builds a
                // new default client for this fetch.
                CustomHttpClient httpClient = ImageAgent.defaultCustomHttpClient != null ? ImageAgent.defaultCustomHttpClient : new CustomHttpClient.Builder().build();
                CustomHttpResponse response = httpClient.execute(builder);
                responseStream = response.getGzipSafeStream();
                // Any code other than 200 fails the load, even other 2xx codes. responseStream is
                // already stored, so cleanup can still close it.
                if (response.getCode() != HttpURLConnection.HTTP_OK || responseStream == null) {
                    throw new IOException("Download image with OkHttp3 error : " + response.getCode());
                }
                long contentLength = response.getContentLength();
                // The wrapper lets Glide compare the bytes read with the declared content length.
                stream = ContentLengthInputStream.obtain(responseStream, contentLength);
                returnStream = stream;
            }

            return returnStream;
        }

        @Override
        public void cleanup() {
            // Each stream is closed in its own try, so an error on the first does not skip the
            // second.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // Ignored
            }

            try {
                if (responseStream != null) {
                    responseStream.close();
                }
            } catch (IOException e) {
                // Ignored
            }
        }

        @Override
        public String getId() {
            // Glide uses this key to identify the fetched data in its caches.
            return model.getCacheKey();
        }

        @Override
        public void cancel() {
            // the request is cancelled by setting the cancelled flag
            cancelled = true;
        }
    }
}
