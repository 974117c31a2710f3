/*
 * Runs HTTP requests on OkHttp. Both request and execute pass the caller's builder through the
 * optional request interceptor, build a CustomHttpRequest, pick an OkHttpClient for it, convert it
 * to an OkHttp Request and start the call, request asynchronously and execute on the calling
 * thread. ResponseCallback turns either a response or a failure into a CustomHttpResponse, runs
 * the optional response interceptor and notifies the request's observer. The Call is stored on the
 * request so cancel can stop it later.
 */
package com.sydator.tech.http;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sydator.tech.service.CustomLogService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings("unused")
@Keep
public class CustomHttpClient {

    @Deprecated
    public static OkHttpClient getDefaultOkHttpClient() {
        // Each call logs a RuntimeException through CustomLogService before returning the shared
        // client.
        CustomLogService.exception(new RuntimeException("Deprecated"));
        return getHttpClient();
    }

    @NonNull
    private static OkHttpClient getHttpClient() {
        return OkHttpClientProvider.getInstance().getClient();
    }

    private CustomHttpRequestInterceptor requestInterceptor;
    private CustomHttpResponseInterceptor responseInterceptor;

    protected CustomHttpClient() {
    }

    public CustomHttpRequest request(CustomHttpRequest.Builder builder) {
        if (requestInterceptor != null) {
            // The interceptor edits the builder before build, so its changes reach the request,
            // the client choice and the conversion.
            this.requestInterceptor.process(builder);
        }
        CustomHttpRequest httpRequest = builder.build();
        OkHttpClient httpClient = getSuggestOkHttpClient(httpRequest);
        Request request = convert2OkHttpRequest(httpRequest);

        Call call = httpClient.newCall(request);
        Callback callback = new ResponseCallback(responseInterceptor, httpRequest);
        call.enqueue(callback);
        // The request is returned only after its Call is attached, so a caller's cancel reaches
        // the running call.
        httpRequest.setCall(call);

        return httpRequest;
    }

    /**
     * Blocks the calling thread until a response or an IOException arrives; the observer is
     * notified here too, before the response is returned.
     */
    public CustomHttpResponse execute(CustomHttpRequest.Builder builder) {
        if (requestInterceptor != null) {
            this.requestInterceptor.process(builder);
        }
        CustomHttpRequest httpRequest = builder.build();
        OkHttpClient httpClient = getSuggestOkHttpClient(httpRequest);
        Request request = convert2OkHttpRequest(httpRequest);
        Call call = httpClient.newCall(request);
        ResponseCallback callback = new ResponseCallback(responseInterceptor, httpRequest);
        httpRequest.setCall(call);

        CustomHttpResponse response;
        try {
            Response response1 = call.execute();
            response = callback.handleResponse(call, response1);
        } catch (IOException e) {
            // An IOException becomes a response with code -1 instead of an exception; other
            // exceptions reach the caller.
            response = callback.handleResponse(call, null);
        }
        return response;
    }

    private Request convert2OkHttpRequest(@NonNull CustomHttpRequest request) {
        Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(request.getUrl());
        if (request.isAcceptGzip()) {
            // OkHttp unzips a body transparently only when it adds this header itself, so with it
            // set here the stream passed on is the body as the server sent it.
            builder.addHeader("Accept-Encoding", "gzip");
        }
        // addHeader appends, so a caller header named Accept-Encoding is sent alongside the gzip
        // one rather than replacing it.
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        if (request.isGetMethod()) {
            builder.get();
        } else {
            // Every non-GET request is sent as POST: multipart when at least one file is attached,
            // form-encoded otherwise.
            HashMap<String, String> params = request.getParams();
            HashMap<String, CustomHttpFile> fileParams = request.getFileParams();
            RequestBody body;
            if (!fileParams.isEmpty()) {
                MultipartBody.Builder builder1 = new MultipartBody.Builder();
                builder1.setType(MultipartBody.FORM);

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null and empty values are dropped, so params a="1" and b="" send only a=1.
                    if (TextUtils.isEmpty(entry.getValue())) {
                        continue;
                    }
                    builder1.addFormDataPart(entry.getKey(), entry.getValue());
                }

                for (Map.Entry<String, CustomHttpFile> entry : fileParams.entrySet()) {
                    // The part's media type comes from the file's fileType and its filename from
                    // the file's name.
                    RequestBody body1 = RequestBody.create(MediaType.parse(entry.getValue().fileType), entry.getValue().file);
                    builder1.addFormDataPart(entry.getKey(), entry.getValue().file.getName(), body1);
                }

                body = builder1.build();
            } else {
                FormBody.Builder builder1 = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (TextUtils.isEmpty(entry.getValue())) {
                        continue;
                    }
                    builder1.add(entry.getKey(), entry.getValue());
                }
                body = builder1.build();
            }
            body = ProgressRequestBody.wrap(body, request.getParamEx());
            builder.post(body);
        }
        return builder.build();
    }

    /**
     * Without param ex the shared client is returned; with one, a new client is always built from
     * it, even when every field keeps its default.
     */
    private OkHttpClient getSuggestOkHttpClient(CustomHttpRequest request) {
        OkHttpClient httpClient = getHttpClient();
        CustomHttpParamEx paramEx = request.getParamEx();
        if (paramEx != null) {
            OkHttpClient.Builder builder = httpClient.newBuilder();
            // Timeouts are in milliseconds and only values above zero override the shared client,
            // so connectTimeout 5000 gives a five-second connect limit while 0 keeps the inherited
            // one.
            if (paramEx.connectTimeout > 0) {
                builder.connectTimeout(paramEx.connectTimeout, TimeUnit.MILLISECONDS);
            }
            if (paramEx.writeTimeout > 0) {
                builder.writeTimeout(paramEx.writeTimeout, TimeUnit.MILLISECONDS);
            }
            if (paramEx.readTimeout > 0) {
                builder.readTimeout(paramEx.readTimeout, TimeUnit.MILLISECONDS);
            }
            if (paramEx.recvObserver != null) {
                builder.addInterceptor(new ProgressResponseBody.ProgressInterceptor(paramEx.recvObserver));
            }
            httpClient = builder.build();
        }
        return httpClient;
    }

    public void cancel(CustomHttpRequest request) {
        request.cancel();
    }

    private static class ResponseCallback implements Callback {

        private final CustomHttpResponseInterceptor interceptor;
        private final CustomHttpRequest request;

        ResponseCallback(CustomHttpResponseInterceptor interceptor, CustomHttpRequest request) {
            this.interceptor = interceptor;
            this.request = request;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            handleResponse(call, null);
        }

        @Override
        public void onResponse(Call call, Response response) {
            handleResponse(call, response);
        }

        private CustomHttpResponse handleResponse(Call call, Response response) {
            CustomHttpResponse.Builder builder1 = new CustomHttpResponse.Builder();
            builder1.setRequest(request);
            if (null == response) {
                // On failure the code is -1, the content length -1, there is no stream, and the
                // headers are those of the outgoing request.
                builder1.setCode(-1);
                Headers headers = call.request().headers();
                builder1.setHeaders(convertHeaders(headers));
                builder1.setInputStream(null);
                builder1.setContentLength(-1L);
            } else {
                builder1.setCode(response.code());
                Headers headers = response.headers();
                builder1.setHeaders(convertHeaders(headers));

                // The body stream is handed on unread and not closed here, so whoever consumes the
                // response owns reading and closing it.
                builder1.setInputStream(response.body().byteStream());
                builder1.setContentLength(response.body().contentLength());
            }
            // The interceptor gets the builder before build, so it can change code, headers or
            // stream.
            if (interceptor != null) {
                interceptor.process(builder1);
            }

            CustomHttpResponse httpResponse = builder1.build();
            CustomHttpRequestObserver observer = request.getObserver();
            if (observer != null) {
                observer.onRequestCompleted(httpResponse);
            }

            return httpResponse;
        }

        private HashMap<String, String> convertHeaders(Headers headers) {
            HashMap<String, String> map = new HashMap<>();
            // Repeated header names keep only the last value, so two Set-Cookie headers leave just
            // the second.
            for (int i = 0; i < headers.size(); i++) {
                map.put(headers.name(i), headers.value(i));
            }
            return map;
        }
    }

    /**
     * Outside this package and subclasses, the way to create a client; each build returns a new
     * client holding the interceptors set so far.
     */
    @Keep
    public static class Builder {
        private CustomHttpRequestInterceptor requestInterceptor;
        private CustomHttpResponseInterceptor responseInterceptor;

        public CustomHttpRequestInterceptor getRequestInterceptor() {
            return requestInterceptor;
        }

        public void setRequestInterceptor(CustomHttpRequestInterceptor requestInterceptor) {
            this.requestInterceptor = requestInterceptor;
        }

        public CustomHttpResponseInterceptor getResponseInterceptor() {
            return responseInterceptor;
        }

        public void setResponseInterceptor(CustomHttpResponseInterceptor responseInterceptor) {
            this.responseInterceptor = responseInterceptor;
        }

        public CustomHttpClient build() {
            CustomHttpClient httpClient = new CustomHttpClient();
            httpClient.requestInterceptor = this.requestInterceptor;
            httpClient.responseInterceptor = this.responseInterceptor;
            return httpClient;
        }
    }
}
