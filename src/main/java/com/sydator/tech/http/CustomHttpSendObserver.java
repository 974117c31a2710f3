package com.sydator.tech.http;

import android.support.annotation.Keep;

/**
 * 用于监听HTTP请求发送进度
 */
@Keep
public interface CustomHttpSendObserver {

    /**
     * Counts are bytes. isCompleted is true when current equals total.
     */
    void onHttpSendProcess(long current, long total, boolean isCompleted);
}
