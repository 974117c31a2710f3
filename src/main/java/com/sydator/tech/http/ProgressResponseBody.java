/*
 * Reports download progress by wrapping response bodies. ProgressInterceptor, as an OkHttp
 * interceptor, replaces each response's body with a ProgressResponseBody that carries the status
 * code as its tag. Reads from that body's source pass through ProgressSource, which counts the
 * bytes and calls the CustomHttpRecvObserver after every read.
 */
package com.sydator.tech.http;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 包装响应体，读取时回调接收进度
 */

class ProgressResponseBody extends ResponseBody {

    private final ResponseBody body;
    private final CustomHttpRecvObserver recvObserver;
    private BufferedSource source;
    // 响应码
    private final int tag;

    private ProgressResponseBody(@NonNull ResponseBody body, @NonNull CustomHttpRecvObserver recvObserver, int tag) {
        this.body = body;
        this.recvObserver = recvObserver;
        this.tag = tag;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapped source is created once and cached, so the byte count keeps accumulating
        // across all reads of this body.
        if (source == null) source = Okio.buffer(new ProgressSource(body.source()));
        return source;
    }

    static class ProgressInterceptor implements Interceptor {

        private final CustomHttpRecvObserver recvObserver;

        ProgressInterceptor(@NonNull CustomHttpRecvObserver recvObserver) {
            this.recvObserver = recvObserver;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            ProgressResponseBody wrapped = new ProgressResponseBody(response.body(), recvObserver, response.code());
            return response.newBuilder().body(wrapped).build();
        }
    }

    private class ProgressSource extends ForwardingSource {

        long bytesRead = 0L;

        public ProgressSource(Source source) {
            super(source);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytes = super.read(sink, byteCount);
            // At end of stream, read returns -1, which adds nothing to the count; the observer
            // still gets one final call with done set to true. The total comes from
            // body.contentLength(), which may be -1 when the length is unknown.
            bytesRead += bytes != -1 ? bytes : 0;
            if (recvObserver != null) {
                recvObserver.onHttpRecvProcess(tag, bytesRead, body.contentLength(), bytes == -1);
            }
            return bytes;
        }
    }
}
