/*
 * Per-request options read when a client is chosen: timeouts in milliseconds, where 0 keeps the
 * shared client's value, and a receive observer that CustomHttpClient adds as an OkHttp
 * interceptor.
 */
package com.sydator.tech.http;

import android.support.annotation.Keep;

/**
 * http param ex
 */
@SuppressWarnings("unused")
@Keep
public class CustomHttpParamEx {
    public int connectTimeout = 0;
    public int writeTimeout = 0;
    public int readTimeout = 0;
    public CustomHttpSendObserver sendObserver = null;
    public CustomHttpRecvObserver recvObserver = null;

    /**
     * 设置send观察者
     *
     * @param sendObserver send观察者
     */
    public void setSendObserver(CustomHttpSendObserver sendObserver) {
        this.sendObserver = sendObserver;
    }

    /**
     * 设置recv观察者
     *
     * @param recvObserver recv观察者
     */
    public void setRecvObserver(CustomHttpRecvObserver recvObserver) {
        this.recvObserver = recvObserver;
    }
}
