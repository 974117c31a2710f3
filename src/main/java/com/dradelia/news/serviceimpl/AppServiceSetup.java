/*
 * Sets up the shared HTTP layer on construction. It installs a client builder whose clients run
 * one request and one response interceptor, and it sets the default error text, the server hosts,
 * a global response observer and a login broadcast listener. Outgoing requests get a completed
 * URL, common query parameters, optionally encrypted body parameters and an extended User-Agent.
 * Responses get a canonical Content-Encoding header and are timed into data collection. Login
 * state ties these together: after login the user type is fetched and stored, and every later
 * request reads it back as userType.
 */
package com.dradelia.news.serviceimpl;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dradelia.news.R;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.DataHttpClientBuilder;
import com.dradelia.tech.http.DataRequest;
import com.dradelia.tech.http.DataRequestObserver;
import com.dradelia.tech.http.DataResponse;
import com.dradelia.tech.http.SimpleDataRequest;
import com.dradelia.tech.widget.CustomToast;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.content.BaseBroadcastReceiver;
import com.sydator.tech.http.CustomHttpClient;
import com.sydator.tech.http.CustomHttpRequest;
import com.sydator.tech.http.CustomHttpRequestInterceptor;
import com.sydator.tech.http.CustomHttpResponse;
import com.sydator.tech.http.CustomHttpResponseInterceptor;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.service.AppInfoService;
import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.utils.CustomPreference;
import com.sydator.tech.utils.Encrypt;
import com.sydator.tech.utils.Tools;
import com.plugin.data_collection.service.DataCollectionService;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务初始化
 */

class AppServiceSetup {

    /**
     * The request interceptor reads DataRequest.apiHostWithScheme each time a request runs, so the
     * hosts below must be set before any request is sent. The image loader builds its own client
     * from the same builder, so it passes through the same interceptors.
     */
    AppServiceSetup() {
        // 设置 HttpClient
        CustomHttpClientBuilder builder = new CustomHttpClientBuilder();

        // 设置通用网络错误提示
        DataResponse.resultDescDefault = WeekUtils.getFormattedString(R.string.net_error_toast);

        // 设置 HTTP 请求相关信息
        DataRequest.setHttpClientBuilder(builder);
        DataRequest.apiHostWithScheme = "https://api.newsapp.example";
        DataRequest.wapHostWithScheme = "https://wap.newsapp.example";
        DataRequest.srvHostWithScheme = "https://srv.newsapp.example";
        DataRequest.imgHostWithScheme = "http://img.newsapp-cn.example";
        DataRequest.ucHostWithScheme = "https://uc.newsapp.example";

        // 通用处理：登录信息过期处理
        DataRequest.commonResponseInterceptor = new LoginExpiredObserver();

        // 注册登录相关消息监听
        new LoginBroadcastReceiver().register();

        // 设置图片加载组件 HttpClient
        ImageAgent.defaultCustomHttpClient = builder.build();
    }

    /**
     * 登录广播接收器
     */
    private class LoginBroadcastReceiver extends BaseBroadcastReceiver {

        /**
         * 增加过滤器
         */
        @Override
        public void addFilters() {
            // The handler checks isLogin() again, so nothing is fetched if no account is logged in
            // when the broadcast arrives. It returns false in either case.
            addFilter("com.sydator.tech.LOGIN_FINISH", new BaseBroadcastFilter() {
                @Override
                public boolean onReceiver(@NonNull Bundle pKeyValues) {
                    // 登录成功
                    if (AccountInfoService.isLogin()) {
                        new UserTypeRequest().send();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 获取用户类型数据请求
     */
    private class UserTypeRequest extends SimpleDataRequest<String> {

        /**
         * 请求完成时调用
         *
         * @param pResultCode 结果码
         * @param pResultDesc 结果描述
         * @param pData       数据
         */
        @Override
        public void onRequestCompleted(int pResultCode, String pResultDesc, @Nullable String pData) {
            saveUserType(pResultCode, pResultDesc, pData);
        }

        private UserTypeRequest() {
            path = "uo/getUserType";
        }

        /**
         * The raw user-type string is stored only on success. On failure the previously stored
         * value stays, and RequestParamsInterceptor keeps sending it as userType.
         */
        public void saveUserType(int pResultCode, String pResultDesc, @Nullable String pData) {
            if (pResultCode == STATUS_SUCCESS) {
                CustomPreference.get().put("user_type", pData);
            }
        }
    }

    /**
     * 登录信息过期处理观察者
     */
    private static class LoginExpiredObserver implements DataRequestObserver<Object> {
        /**
         * Installed as DataRequest.commonResponseInterceptor. It acts only on
         * STATUS_INVALID_SESSION while isLogin() is true: it shows the server's description, logs
         * out, then starts login again.
         */
        @Override
        public void onRequestCompleted(int pResultCode, String pResultDesc, Object pData) {
            // 登录信息过期
            if (pResultCode == STATUS_INVALID_SESSION && AccountInfoService.isLogin()) {
                // 清除登录信息并重新登录
                CustomToast.show(pResultDesc);
                AccountInfoService.logout();
                AccountInfoService.login();
            }
        }
    }

    /**
     * 接口响应时间记录拦截器
     */
    private static class ResponseTimingInterceptor implements CustomHttpResponseInterceptor {
        /**
         * Besides timing, this interceptor normalises Content-Encoding. The loop stops at the
         * first case-insensitive key match in the map's iteration order. Only when that key is
         * spelled differently, e.g. content-encoding: gzip, is its value copied under the exact
         * name Content-Encoding, and the original entry is left in place.
         */
        @Override
        public void process(CustomHttpResponse.Builder pBuilder) {
            HashMap<String, String> headers = pBuilder.getHeaders();

            if (headers != null) {
                // 获取响应的 Content-Encoding，已有标准写法的键时不处理
                String contentEncoding = null;
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if ("Content-Encoding".equalsIgnoreCase(entry.getKey())) {
                        if (!"Content-Encoding".equals(entry.getKey())) {
                            contentEncoding = entry.getValue();
                        }
                        break;
                    }
                }

                // 以标准写法补充 Content-Encoding 响应头
                if (contentEncoding != null) {
                    headers.put("Content-Encoding", contentEncoding);
                    pBuilder.setHeaders(headers);
                }
            }

            // 请求内容
            CustomHttpRequest request = pBuilder.getRequest();
            // TimeMillis is the time from sending the request to this interceptor: sent at 1000
            // and processed at 1250 gives "250".
            Uri uri = Uri.parse(request.getUrl());

            // 时统参数
            HashMap<String, String> params = new HashMap<>(5);
            params.put("Scheme", uri.getScheme());
            params.put("Host", uri.getHost());
            params.put("Path", uri.getPath());
            params.put("Code", String.valueOf(pBuilder.getCode()));
            params.put("TimeMillis", String.valueOf(System.currentTimeMillis() - request.getSendTimeMillis()));

            // 时统请求发送
            DataCollectionService.addEvent("HttpTimeMillis", params);
        }
    }

    /**
     * 接口传参拦截器
     */
    private static class RequestParamsInterceptor implements CustomHttpRequestInterceptor {
        /**
         * Rewrites each outgoing request in place by completing the URL, rebuilding its query from
         * common parameters, preparing the body parameters and extending User-Agent.
         */
        @Override
        public void process(CustomHttpRequest.Builder pBuilder) {
            String url = pBuilder.getUrl();
            HashMap<String, String> params = pBuilder.getParams();
            HashMap<String, String> header = pBuilder.getHeaders();

            // 补齐 URL 前缀
            if (!Tools.isEmpty(url) && !url.startsWith("http")) {
                // A non-empty URL not starting with "http" is treated as a path on the API host.
                // For example, "uo/getUserType" becomes the API host, a slash, then that path.
                url = DataRequest.apiHostWithScheme + "/" + url;
            }

            // 系统调用参数
            Bundle commonParams = new Bundle();
            commonParams.putString("mobileType", "android");
            // userType is the value UserTypeRequest saved after login. The other values are read
            // from the app and account services on every request.
            commonParams.putString("userType", CustomPreference.get().get("user_type", String.class));
            commonParams.putString("version", AppInfoService.getVersion());
            commonParams.putString("channel", AppInfoService.getChannel());
            commonParams.putString("product", AppInfoService.getProduct());
            commonParams.putString("deviceId", AppInfoService.getDeviceId());
            commonParams.putString("accountId", AccountInfoService.getId());

            // 线上版本
            if (!AppInfoService.isTest()) {
                commonParams.putString("apiLevel", "1");
            }

            // 补齐 URL 中请求参数
            commonParams.putAll(Tools.getQueryParams(url, commonParams));

            // 不变的 URL 内容
            Uri uri = Uri.parse(url);
            // Only scheme, authority (host and port) and path are kept; the original query string reaches the new URL
            // only through commonParams.
            String scheme = uri.getScheme();
            // Because of the Bundle.putAll call above, a key present both in the defaults and in
            // the values returned for the URL query takes the returned value.
            String authority = uri.getEncodedAuthority();
            String path = uri.getPath();

            // 包含请求参数
            if (params != null) {
                // 需要加密
                if (pBuilder.isSecure()) {
                    // 账号 ID
                    params.put("accountId", AccountInfoService.getId());
                    // 登录会话 ID
                    params.put("sessionId", AccountInfoService.getSession());

                    // 加密编号与秘钥
                    String aesId = AccountInfoService.getAESId();
                    // In secure mode, accountId and sessionId are added to the body, and the whole
                    // set is serialised as a query string and encrypted to hex with the account
                    // key. The server then gets the key id as id and the ciphertext as params.
                    // Test builds keep the plain parameters beside these, minus accountId.
                    String aesKey = AccountInfoService.getAESKey();
                    // 加密编号：aesId, 接口参数：params
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                    String encryptParams = Encrypt.encryptHex(aesKey, WeekUtils.buildQueryParams(null, bundle));

                    // 清理旧参数
                    if (AppInfoService.isTest()) {
                        params.remove("accountId");
                    } else {
                        params.clear();
                    }
                    // 添加参数
                    params.put("id", aesId);
                    params.put("params", encryptParams);
                    pBuilder.setParams(params);

                } else {
                    // 查询重复的参数
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Outside secure mode, a body parameter that also appears among the common
                        // query parameters is logged as an exception and dropped from the query,
                        // so only the body copy is sent. The request still goes ahead.
                        if (commonParams.containsKey(entry.getKey())) {
                            String tipText = "Duplicate param: " + entry.getKey() + "=" + entry.getValue();
                            CustomLogService.exception(new RuntimeException(tipText));
                            commonParams.remove(entry.getKey());
                        }
                    }
                }
            }

            // 拼接 URL 的请求参数
            String newUrl = scheme + "://" + authority + path;
            // No duplicate check runs in secure mode, so a key may appear both in this URL and
            // inside the encrypted body.
            url = WeekUtils.buildQueryParams(newUrl, commonParams);
            pBuilder.setUrl(url);

            // 更新操作系统信息
            String suffix = "";
            // An existing User-Agent header is found case-insensitively and its key spelling is
            // reused, so the value is replaced rather than added under a second key. An existing
            // value V becomes "V " plus the app's agent; with no header, the app's agent is used
            // alone.
            String name = "User-Agent";
            for (Map.Entry<String, String> entry : header.entrySet()) {
                if ("User-Agent".equalsIgnoreCase(entry.getKey())) {
                    name = entry.getKey();
                    suffix = entry.getValue() + " ";
                    break;
                }
            }
            header.put(name, suffix + AppInfoService.getUserAgent());
            pBuilder.setHeaders(header);
        }
    }

    /**
     * Http 请求客户端初始化工具
     */
    private static class CustomHttpClientBuilder extends DataHttpClientBuilder {
        /**
         * Each build() creates a new client with fresh instances of both interceptors. It is
         * called once directly for the image loader, and the builder itself is handed to
         * DataRequest.
         */
        @Override
        protected CustomHttpClient build() {
            CustomHttpClient.Builder builder = new CustomHttpClient.Builder();
            builder.setRequestInterceptor(new RequestParamsInterceptor());
            builder.setResponseInterceptor(new ResponseTimingInterceptor());
            return builder.build();
        }
    }
}
