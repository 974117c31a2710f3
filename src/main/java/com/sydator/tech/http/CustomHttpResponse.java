/*
 * Holds the outcome of one HTTP exchange: the status code, headers, body stream, content length
 * and the originating CustomHttpRequest. The constructor is protected, so instances normally come
 * from the nested Builder, which a CustomHttpResponseInterceptor can adjust before build() copies
 * the values over and stamps the receive time. Readers should take the body from
 * getGzipSafeStream, which decompresses gzip-encoded bodies. The deprecated accessors still return
 * their values but log a RuntimeException through CustomLogService on every call.
 */
package com.sydator.tech.http;

import android.support.annotation.Keep;

import com.sydator.tech.service.CustomLogService;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

@Keep
public class CustomHttpResponse {

    private InputStream inputStream;
    private InputStream gzipSafeStream;
    private long contentLength;
    private int code;
    private HashMap<String, String> headers;
    private CustomHttpRequest request;
    private long recvTimeMillis;

    protected CustomHttpResponse() {

    }

    /**
     * Each call logs a RuntimeException via CustomLogService and then returns the raw stream,
     * which may still be compressed.
     */
    @Deprecated
    public InputStream getInputStream() {
        CustomLogService.exception(new RuntimeException("Deprecated"));
        return inputStream;
    }

    /**
     * The stream is wrapped on the first call and the wrapper is cached, so later calls return the
     * same stream. The header is checked under two spellings because HashMap keys are
     * case-sensitive, and other casings are not matched. If the GZIPInputStream constructor throws
     * IOException, the raw stream is returned instead. headers must be non-null here.
     */
    public InputStream getGzipSafeStream() {
        if (gzipSafeStream == null) {
            try {
                if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding")) || "gzip".equalsIgnoreCase(headers.get("content-encoding"))) {
                    gzipSafeStream = new GZIPInputStream(inputStream);
                }
            } catch (IOException ignore) {
            }
        }
        return gzipSafeStream == null ? inputStream : gzipSafeStream;
    }

    @Deprecated
    public long getContentLenth() {
        CustomLogService.exception(new RuntimeException("Deprecated"));
        return contentLength;
    }

    public long getContentLength() {
        return contentLength;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns a copy, so callers cannot change the response's own headers.
     */
    public HashMap<String, String> getHeaders() {
        return new HashMap<>(headers);
    }

    public CustomHttpRequest getRequest() {
        return request;
    }

    public long getRecvTimeMillis() {
        return recvTimeMillis;
    }

    @Keep
    public static class Builder {

        private InputStream inputStream;
        private long contentLength;
        private int code;
        private HashMap<String, String> headers;
        private CustomHttpRequest request;

        public CustomHttpRequest getRequest() {
            return request;
        }

        public void setRequest(CustomHttpRequest request) {
            this.request = request;
        }

        public InputStream getInputStream() {
            return inputStream;
        }

        public void setInputStream(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        /**
         * 已废弃，请使用 {@link #getContentLength}
         */
        @Deprecated
        public long getContentLenth() {
            CustomLogService.exception(new RuntimeException("Deprecated"));
            return contentLength;
        }

        /**
         * @see #getContentLenth()
         */
        @Deprecated
        public void setContentLenth(long contentLength) {
            CustomLogService.exception(new RuntimeException("Deprecated"));
            this.contentLength = contentLength;
        }

        public long getContentLength() {
            return contentLength;
        }

        public void setContentLength(long contentLength) {
            this.contentLength = contentLength;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public HashMap<String, String> getHeaders() {
            return new HashMap<>(headers);
        }

        /**
         * Copies the map so that later changes by the caller do not reach the builder. The
         * argument must not be null, and headers must be set before build for getHeaders and
         * getGzipSafeStream to work.
         */
        public void setHeaders(HashMap<String, String> headers) {
            this.headers = new HashMap<>(headers);
        }

        public CustomHttpResponse build() {
            CustomHttpResponse response = new CustomHttpResponse();
            response.request = request;
            response.code = code;
            response.inputStream = inputStream;
            response.contentLength = contentLength;
            response.headers = headers;
            // The receive time is taken at the moment build() runs.
            response.recvTimeMillis = System.currentTimeMillis();
            return response;
        }
    }
}
