package com.dradelia.tech.http;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

//这个是对外使用的接口
@Keep
public interface DataRequestObserver<D> {

    /**
     * 操作成功
     */
    int STATUS_SUCCESS = 100;
    /**
     * session过期，或没有登录
     */
    int STATUS_INVALID_SESSION = -103;

    /**
     * @param statusCode 状态码
     *                   {@link DataRequestObserver#STATUS_SUCCESS}
     *                   时，操作成功
     *                   {@link DataRequestObserver#STATUS_INVALID_SESSION}
     *                   时，session过期，没有登录
     *                   其他，操作失败
     * @param message    成功或失败的信息
     * @param data       请求获取到的数据
     */
    void onRequestCompleted(int statusCode, String message, @Nullable D data);

}
