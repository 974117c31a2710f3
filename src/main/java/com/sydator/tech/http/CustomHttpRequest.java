/*
 * Holds one HTTP request as CustomHttpClient sends it. Builder collects url, method, headers,
 * params, files and options, and build moves them into a new request and stamps the time; the
 * client later attaches the OkHttp Call through setCall so cancel can stop it. Map getters on both
 * classes return copies, so callers cannot change a request's contents through them.
 */
package com.sydator.tech.http;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;

import okhttp3.Call;

/**
 * http request
 */
@SuppressWarnings("unused")
@Keep
public class CustomHttpRequest {
    /**
     * Wall-clock time taken in build, not when the call actually starts.
     */
    private long sendTimeMillis;
    private String url;
    private boolean getMethod;
    /**
     * Defaults to true, so CustomHttpClient adds the gzip Accept-Encoding header unless the
     * builder turns it off.
     */
    private boolean acceptGzip = true;
    protected HashMap<String, String> params = new HashMap<>();
    /**
     * Header names are the keys, so each name carries one value.
     */
    protected HashMap<String, String> headers = new HashMap<>();

    /**
     * 判断是否启用gzip压缩
     */
    public boolean isAcceptGzip() {
        return acceptGzip;
    }

    /**
     * 获取headers
     */
    @NonNull
    public HashMap<String, String> getHeaders() {
        // A new map per call; edits to it reach neither the request nor what the client sends.
        return new HashMap<>(headers);
    }

    /**
     * 获取params
     */
    @NonNull
    public HashMap<String, String> getParams() {
        return new HashMap<>(params);
    }

    /**
     * 获取文件params
     */
    @NonNull
    public HashMap<String, CustomHttpFile> getFileParams() {
        // CustomHttpClient sends multipart form data whenever this map is not empty.
        return new HashMap<>(fileParams);
    }

    /**
     * 获取创建request的时间戳
     */
    public long getSendTimeMillis() {
        return sendTimeMillis;
    }

    /**
     * 获取url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 判断是否为get方式
     */
    public boolean isGetMethod() {
        // When false the client sends a POST body built from params and files; when true it sends
        // a GET with neither.
        return getMethod;
    }

    private CustomHttpRequestObserver observer;
    private CustomHttpParamEx paramEx;


    public CustomHttpRequestObserver getObserver() {
        return observer;
    }

    /**
     * 获取param ex
     */
    public CustomHttpParamEx getParamEx() {
        // A non-null value makes CustomHttpClient build a separate OkHttpClient for this request.
        return paramEx;
    }

    /**
     * 判断是否使用安全通道
     */
    public boolean isSecure() {
        return secure;
    }

    private boolean secure;
    protected HashMap<String, CustomHttpFile> fileParams = new HashMap<>();

    /**
     * custom http request builder
     */
    @Keep
    public static class Builder {
        private String url;
        private HashMap<String, String> params = new HashMap<>();
        private HashMap<String, String> headers = new HashMap<>();
        private HashMap<String, CustomHttpFile> fileParams = new HashMap<>();
        /**
         * Defaults to false, so a built request is POST unless setGetMethod(true) is called.
         */
        private boolean getMethod = false;
        private boolean acceptGzip = true;
        private CustomHttpRequestObserver observer;
        private boolean secure;
        private CustomHttpParamEx paramEx;

        /**
         * 获取headers
         */
        public HashMap<String, String> getHeaders() {
            return new HashMap<>(headers);
        }

        /**
         * 设置headers
         */
        public void setHeaders(@NonNull HashMap<String, String> headers) {
            // The map is copied, so later changes to the caller's map do not affect this builder.
            this.headers = new HashMap<>(headers);
        }

        /**
         * 获取params
         */
        public HashMap<String, String> getParams() {
            return new HashMap<>(params);
        }

        /**
         * 设置params
         */
        public void setParams(@NonNull HashMap<String, String> params) {
            this.params = new HashMap<>(params);
        }

        /**
         * 获取file params
         */
        public HashMap<String, CustomHttpFile> getFileParams() {
            return new HashMap<>(fileParams);
        }

        /**
         * 设置file params
         */
        public void setFileParams(@NonNull HashMap<String, CustomHttpFile> fileParams) {
            this.fileParams = new HashMap<>(fileParams);
        }

        /**
         * 获取url
         */
        public String getUrl() {
            return url;
        }

        /**
         * 设置url
         */
        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * 判断是否是get方式
         *
         * @return get方式返回true
         */
        public boolean isGetMethod() {
            return getMethod;
        }

        /**
         * 设置是否是get方式
         *
         * @param getMethod get方式 ? true : false
         */
        public void setGetMethod(boolean getMethod) {
            this.getMethod = getMethod;
        }

        /**
         * 判断是否接受gzip压缩
         *
         * @return gzip压缩 ? true : false
         */
        public boolean isAcceptGzip() {
            return acceptGzip;
        }

        /**
         * 设置是否接受gzip压缩
         *
         * @param acceptGzip gzip压缩 ? true : false
         */
        public void setAcceptGzip(boolean acceptGzip) {
            this.acceptGzip = acceptGzip;
        }

        /**
         * 获取观察者
         *
         * @return 观察者
         */
        public CustomHttpRequestObserver getObserver() {
            return observer;
        }

        /**
         * 设置观察者
         *
         * @param observer 观察者
         */
        public void setObserver(CustomHttpRequestObserver observer) {
            this.observer = observer;
        }

        /**
         * get param ex
         *
         * @return param ex
         * @see #setParamEx(CustomHttpParamEx)
         */
        @Nullable
        public CustomHttpParamEx getParamEx() {
            return paramEx;
        }

        /**
         * 设置param ex
         * 在OkHttpClient的基础上对超时设置和recv观察者生效，可能会导致创建单独的OkHttpClient，请注意内存使用情况
         *
         * @param paramEx param ex
         */
        public void setParamEx(@Nullable CustomHttpParamEx paramEx) {
            this.paramEx = paramEx;
        }

        /**
         * 判断是否是安全通道
         *
         * @return true : 安全
         */
        public boolean isSecure() {
            return secure;
        }

        /**
         * 设置是否是安全通道
         *
         * @param secure 安全 ? true : false
         */
        public void setSecure(boolean secure) {
            this.secure = secure;
        }

        /**
         * build custom http request
         */
        public CustomHttpRequest build() {
            CustomHttpRequest httpRequest = new CustomHttpRequest();
            // The Builder's maps are handed over without copying; its setters assign fresh maps
            // and its getters return copies, so using the Builder again leaves this request's maps
            // unchanged.
            httpRequest.url = this.url;
            httpRequest.params = this.params;
            httpRequest.headers = this.headers;
            httpRequest.fileParams = this.fileParams;
            httpRequest.observer = this.observer;
            httpRequest.secure = this.secure;
            httpRequest.getMethod = this.getMethod;
            httpRequest.acceptGzip = this.acceptGzip;
            httpRequest.sendTimeMillis = System.currentTimeMillis();
            httpRequest.paramEx = this.paramEx;
            return httpRequest;
        }
    }

    /**
     * Protected, so requests are made through Builder.build or a subclass.
     */
    protected CustomHttpRequest() {
    }

    /**
     * 取消此request
     */
    public void cancel() {
        // Before the client attaches a Call this does nothing, and the request can still be sent
        // afterwards.
        if (this.call != null) {
            this.call.cancel();
        }
    }

    private Call call;

    /**
     * Package-private; CustomHttpClient calls it once it has created the Call for this request.
     */
    void setCall(Call call) {
        this.call = call;
    }
}
