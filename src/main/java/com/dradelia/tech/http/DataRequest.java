/*
 * Sends an HTTP request built from a host, path and parameters through a client shared by every
 * request, then turns the response into a DataResponse and delivers it on the main thread. send()
 * fills a CustomHttpRequest.Builder and attaches this request's ResponseObserver. When the client
 * completes, that observer runs parser(), which reads the body as UTF-8 and deserializes it into a
 * DataResponse of the subclass's type argument. It then posts a ResultRunnable that calls the
 * global commonResponseInterceptor before the request's own observer. Subclasses set
 * hostWithScheme, path, params and flags before send(), and a result is delivered only if
 * setObserver was called before completion.
 */
package com.dradelia.tech.http;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sydator.tech.http.CustomHttpClient;
import com.sydator.tech.http.CustomHttpFile;
import com.sydator.tech.http.CustomHttpParamEx;
import com.sydator.tech.http.CustomHttpRecvObserver;
import com.sydator.tech.http.CustomHttpRequest;
import com.sydator.tech.http.CustomHttpRequestObserver;
import com.sydator.tech.http.CustomHttpResponse;
import com.sydator.tech.http.CustomHttpSendObserver;
import com.sydator.tech.json.JsonAgent;
import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

@Keep
public class DataRequest<T> {


    /**
     * Shared by all requests and replaceable through setHttpClientBuilder; because its get()
     * caches the client, every request and every cancel() goes through one client instance.
     */
    private static DataHttpClientBuilder httpClientBuilder = new DataHttpClientBuilder();

    /**
     * These static hosts are not read by this class; send() builds the URL only from
     * hostWithScheme.
     */
    public static String srvHostWithScheme;
    public static String apiHostWithScheme;
    public static String imgHostWithScheme;
    public static String wapHostWithScheme;
    public static String ucHostWithScheme;

    /**
     * When set, it sees every delivered result on the main thread, typed as Object, just before
     * the request's own observer.
     */
    public static DataRequestObserver<Object> commonResponseInterceptor = null;

    public static void setCommonResponseInterceptor(DataRequestObserver<Object> commonResponseInterceptor) {
        DataRequest.commonResponseInterceptor = commonResponseInterceptor;
    }

    /**
     * Static counter shared by all instances; it only tags log lines so one request's lines can be
     * matched.
     */
    private static int queryId = 0;
    /**
     * Bound to the main looper, so observers run on the UI thread whichever thread the client
     * completes on.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * An inner, non-static class, so it reads this request's observer, logTag and queryTag when
     * the response arrives.
     */
    private final CustomHttpRequestObserver customHttpRequestObserver = new ResponseObserver();
    private DataRequestObserver<T> observer;
    private Type dataResponseType;

    private String logTag = CustomHttpClient.class.getSimpleName();
    /**
     * Holds "[-1]" until the first send(); each send() then overwrites both tags.
     */
    private String queryTag = "[-1]";

    /**
     * Left empty, path is used as the whole URL, as FileRequest relies on.
     */
    protected String hostWithScheme = "";
    protected String path = null;
    protected HashMap<String, Object> params = new HashMap<>();
    protected HashMap<String, CustomHttpFile> fileParams = new HashMap<>();
    protected boolean isSecure = false;
    protected boolean getMethod = false; // get方法
    /**
     * Stays null until one of the setters below creates it; null is then passed to the builder
     * unchanged.
     */
    @Nullable
    private CustomHttpParamEx paramEx;

    public final void setObserver(DataRequestObserver<T> observer) {
        this.observer = observer;
    }

    @NonNull
    protected DataResponse<T> parser(CustomHttpResponse httpResponse) {
        DataResponse<T> result;
        if (httpResponse.getCode() == HttpURLConnection.HTTP_OK) {
            String responseText = null;
            InputStream inputStream = httpResponse.getGzipSafeStream();
            if (inputStream != null) {
                ByteArrayOutputStream byteArrayOutputStream = null;
                try {
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    int read;
                    byte[] buffer = new byte[1024];
                    // Stops when read returns 0 or -1.
                    while ((read = inputStream.read(buffer)) > 0) {
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                    byte[] bytes = byteArrayOutputStream.toByteArray();
                    responseText = new String(bytes, "utf-8");
                } catch (Exception e) {
                    CustomLogService.exception(e);
                } finally {
                    try {
                        inputStream.close();
                    } catch (Exception e1) {
                        CustomLogService.exception(e1);
                    }
                    if (byteArrayOutputStream != null) {
                        try {
                            byteArrayOutputStream.close();
                        } catch (Exception e2) {
                            CustomLogService.exception(e2);
                        }
                    }
                }
            }
            CustomLogService.info(logTag, queryTag + responseText);
            // Unchecked cast; the target type comes from getDataResponseType, e.g.
            // DataResponse<User> for a subclass of DataRequest<User>.
            result = (DataResponse<T>) JsonAgent.deserialize(responseText, getDataResponseType());
            if (result == null) {
                result = new DataResponse<>();
            }
        } else {
            result = new DataResponse<>();
            result.result = httpResponse.getCode();
            result.resultDesc = DataResponse.resultDescDefault;
        }
        return result;
    }

    public final void setSendObserver(CustomHttpSendObserver sendObserver) {
        if (paramEx == null) {
            paramEx = new CustomHttpParamEx();
        }
        paramEx.sendObserver = sendObserver;
    }

    public final void setRecvObserver(CustomHttpRecvObserver recvObserver) {
        if (paramEx == null) {
            paramEx = new CustomHttpParamEx();
        }
        paramEx.recvObserver = recvObserver;
    }

    /**
     * Each timeout setter creates paramEx on first use, so only the settings touched here are
     * changed from a new CustomHttpParamEx; values go to the client unconverted.
     */
    public void setConnectTimeout(int timeout) {
        if (paramEx == null) {
            paramEx = new CustomHttpParamEx();
        }
        paramEx.connectTimeout = timeout;
    }

    public void setWriteTimeout(int timeout) {
        if (paramEx == null) {
            paramEx = new CustomHttpParamEx();
        }
        paramEx.writeTimeout = timeout;
    }

    public void setReadTimeout(int timeout) {
        if (paramEx == null) {
            paramEx = new CustomHttpParamEx();
        }
        paramEx.readTimeout = timeout;
    }

    /**
     * A null argument is ignored, so the current builder stays. The change applies to every later
     * send() and cancel() in all requests.
     */
    public static void setHttpClientBuilder(DataHttpClientBuilder httpClientBuilder) {
        if (httpClientBuilder != null) {
            DataRequest.httpClientBuilder = httpClientBuilder;
        }
    }

    @Nullable
    public CustomHttpRequest send() {
        CustomHttpRequest customHttpRequest = null;
        if (!Tools.isEmpty(path)) {
            CustomHttpRequest.Builder builder = new CustomHttpRequest.Builder();
            if (Tools.isEmpty(hostWithScheme) || hostWithScheme.endsWith("/")) {
                builder.setUrl(hostWithScheme + path);
            } else {
                builder.setUrl(hostWithScheme + "/" + path);
            }
            logTag = CustomHttpClient.class.getSimpleName() + "[" + builder.getUrl() + "]";
            // The counter wraps to zero: when it is 268435454, the next send() sets it to 0.
            queryId = (queryId + 1) % 268435455;
            queryTag = "[" + queryId + "]";

            // Null values are dropped, and the rest become strings via String.valueOf, e.g.
            // Integer 5 becomes "5"; fileParams are passed on as they are.
            HashMap<String, String> _params = new HashMap<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value != null) {
                    _params.put(entry.getKey(), String.valueOf(value));
                }
            }
            builder.setParams(_params);
            builder.setSecure(isSecure);
            builder.setFileParams(fileParams);
            builder.setParamEx(paramEx); // including timeout param
            builder.setGetMethod(getMethod);
            builder.setObserver(customHttpRequestObserver);

            // The client is created on first use; if the builder yields null, nothing is sent and
            // null is returned.
            CustomHttpClient httpClient = httpClientBuilder.get();
            if (httpClient != null) {
                CustomLogService.info(logTag, queryTag + "request with get = " + builder.isGetMethod());
                customHttpRequest = httpClient.request(builder);
            }
        }
        return customHttpRequest;
    }

    /**
     * Looks up the current shared client again, so it cancels through whatever builder is
     * installed now; request is passed through even if null.
     */
    public final void cancel(@Nullable CustomHttpRequest request) {
        CustomHttpClient httpClient = httpClientBuilder.get();
        if (httpClient != null) {
            httpClient.cancel(request);
        }
    }

    /**
     * Reads the first type argument of the runtime class's generic superclass, so the subclass
     * must fix T. For class UserRequest extends DataRequest<User>, this yields DataResponse<User>.
     * A plain new DataRequest<User>() has a non-parameterized superclass and falls back to
     * DataResponse<Object>. The result is cached per instance.
     */
    private Type getDataResponseType() {
        if (dataResponseType == null) {
            Type type = this.getClass().getGenericSuperclass();
            type = (type instanceof ParameterizedType) ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            dataResponseType = new ParameterizedTypeImpl(type);
        }
        return dataResponseType;
    }

    private class ResponseObserver implements CustomHttpRequestObserver {

        private ResponseObserver() {
        }

        @Override
        public void onRequestCompleted(@Nullable CustomHttpResponse response) {
            if (response != null) {
                CustomHttpRequest request = response.getRequest();
                CustomLogService.info(logTag, queryTag + "onRequestCompleted = " + request.getUrl());
                DataResponse<T> dataResponse = parser(response);
                if (observer != null) {
                    // Captures the parsed values and the current observer now, so a later
                    // setObserver does not affect this delivery.
                    handler.post(new ResultRunnable<>(dataResponse.result, dataResponse.resultDesc, dataResponse.data, observer));
                }
            }
        }
    }

    /**
     * Static, so the queued task holds only the values and the observer, not the DataRequest
     * itself.
     */
    private static class ResultRunnable<T> implements Runnable {

        private final int result;
        private final String resultDesc;
        private final T data;
        private final DataRequestObserver<T> observer;

        ResultRunnable(int result, String resultDesc, @Nullable T data, @NonNull DataRequestObserver<T> observer) {
            this.result = result;
            this.resultDesc = resultDesc;
            this.data = data;
            this.observer = observer;
        }

        @Override
        public void run() {
            if (DataRequest.commonResponseInterceptor != null) {
                DataRequest.commonResponseInterceptor.onRequestCompleted(result, resultDesc, data);
            }
            observer.onRequestCompleted(result, resultDesc, data);
        }
    }

    /**
     * A minimal ParameterizedType that presents DataResponse<typeArgument> to JsonAgent. Its owner
     * type is null because DataResponse is a top-level class.
     */
    private static class ParameterizedTypeImpl implements ParameterizedType {
        private final Type typeArgument;

        private ParameterizedTypeImpl(Type typeArgument) {
            this.typeArgument = typeArgument;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{typeArgument};
        }

        @Override
        public Type getRawType() {
            return DataResponse.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
