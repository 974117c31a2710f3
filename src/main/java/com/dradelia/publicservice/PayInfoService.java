/*
 * A static payment facade: updatePayList and getLastPayTimeMillis forward to protected hooks on
 * one shared instance. The constructor installs each new object, so the most recently constructed
 * subclass wins. With none, getInstance() builds a plain PayInfoService whose update does nothing
 * and whose last pay time is 0.
 */
package com.dradelia.publicservice;

import android.support.annotation.Keep;

/**
 * 会员付费信息服务
 */
@Keep
public class PayInfoService {
    /**
     * 广播标识,有会员付费，需要动态注册
     */
    public static final String PAY_SUCCESS = "com.sydator.tech.PAY_SUCCESS";
    /**
     * 广播标识,付费列表更新，需要动态注册
     */
    public static final String PAY_LIST_UPDATE = "com.sydator.tech.PAY_LIST_UPDATE";
    private static PayInfoService instance;

    /**
     * 通知刷新付费列表
     */
    public static void updatePayList() {
        getInstance().updatePayListImpl();
    }

    protected void updatePayListImpl() {
    }

    /**
     * 最后一次付款的时间
     */
    public static long getLastPayTimeMillis() {
        return getInstance().getLastPayTimeMillisImpl();
    }

    protected long getLastPayTimeMillisImpl() {
        return 0;
    }

    // SingleTon
    private static PayInfoService getInstance() {
        if (instance == null) {
            new PayInfoService();
        }
        return instance;
    }

    protected PayInfoService() {
        instance = this;
    }
}
