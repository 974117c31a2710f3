/*
 * Integer result codes that the login, pay and share registries return and pass to their
 * listeners. STATUS_OK is 0, and every failure is non-zero.
 */
package com.sydator.sdk_component;

import android.support.annotation.Keep;

/**
 * 状态
 */
@Keep
public class Status {

    public static final int STATUS_OK = 0;  //完成
    public static final int STATUS_UNKNOWN = 1;  //未知错误
    public static final int STATUS_INVALID_DATA = 2;  //无效的数据 支付分享均会检测数据
    public static final int STATUS_CANCEL = 3;  //用户取消
    public static final int STATUS_AUTH_DENIED = 4;  //用户拒绝授权
    public static final int STATUS_UNSUPPORTED = 5;  //不支持的操作
    public static final int STATUS_INIT_FAIL = 100;  //初始化失败
    public static final int STATUS_APP_404 = 103;  //app未安装
    @Deprecated public static final int STATUS_TIME_LINE_UNSUPPORTED = 101;  //朋友圈不支持
    @Deprecated public static final int STATUS_LOW_VERSION = 105;  //客户端版本不支持
    /**
     * Same value as STATUS_INVALID_DATA.
     */
    @Deprecated public static final int STATUS_NONE = 2;
    @Deprecated public static final int STATUS_INVALID_IMAGE_PATH = 102;  //图片路径出错,分享时有可能报此错
    /**
     * The registries return this when no service is registered for the type. It is negative, apart
     * from the non-negative codes above.
     */
    public static final int STATUS_404 = -1;  //服务未注册

}
