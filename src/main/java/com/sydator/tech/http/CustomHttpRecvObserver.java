package com.sydator.tech.http;

import android.support.annotation.Keep;

/**
 * recv观察者
 */
@SuppressWarnings("unused")
@Keep
public interface CustomHttpRecvObserver {

    /**
     * @param requestPercent request百分比
     * @param totalBytes     所有bytes
     * @param subBytes       增加的bytes
     * @param done           是否完毕
     */
    void onHttpRecvProcess(int requestPercent, long totalBytes, long subBytes, boolean done);
}
