/*
 * Wraps an OkHttp RequestBody so that each chunk written to the network sink is reported to a
 * CustomHttpSendObserver. wrap returns the body unchanged when there is no observer. Otherwise
 * writeTo routes the delegate's output through ProgressSink, which forwards the bytes and then
 * calls the observer.
 */
package com.sydator.tech.http;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

class ProgressRequestBody extends RequestBody {

    private final RequestBody body;
    private final CustomHttpSendObserver sendObserver;
    private BufferedSink sink;

    static RequestBody wrap(@NonNull RequestBody body, CustomHttpParamEx ex) {
        if (ex == null || ex.sendObserver == null) return body;
        return new ProgressRequestBody(body, ex.sendObserver);
    }

    private ProgressRequestBody(@NonNull RequestBody body, @NonNull CustomHttpSendObserver sendObserver) {
        this.body = body;
        this.sendObserver = sendObserver;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new wrapping sink is created on every writeTo, so each attempt counts from zero.
        this.sink = Okio.buffer(new ProgressSink(sink));
        body.writeTo(this.sink);
        this.sink.flush();
    }

    private class ProgressSink extends ForwardingSink {

        long bytesWritten = 0L;
        long totalBytes = 0L;

        public ProgressSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // The total is read once from contentLength(). A value of -1 (unknown length) is kept,
            // so isCompleted is then never true. Example: 10000 bytes written as 8192 then 1808
            // gives (8192, 10000, false), then (10000, 10000, true).
            if (totalBytes == 0L) totalBytes = contentLength();
            bytesWritten += byteCount;
            if (sendObserver != null) {
                sendObserver.onHttpSendProcess(bytesWritten, totalBytes, bytesWritten == totalBytes);
            }
        }
    }
}
