/*
 * Keeps a static registry of pay services keyed by type string, plus one listener for results. pay
 * runs the service's verifyImpl and then, only on STATUS_OK, its payImpl with the caller's data.
 * Any non-OK code from lookup, verify or payImpl is sent to the listener immediately. Later
 * results come from the service through onPay, as AliPayActivity does.
 */
package com.sydator.sdk_component;

import android.support.annotation.Keep;

import java.util.HashMap;

/**
 * 服务相关父类
 */
@Keep
public abstract class PayService {

    public static final String TYPE_ALI = "type_ali";
    public static final String TYPE_WX = "type_wx";

    private static final HashMap<String, PayService> MAP = new HashMap<>(2);

    private static OnPayListener payListener = null;

    public static boolean register(String type, PayService service) {
        boolean done = false;
        // Duplicate types and null services are rejected with false, so the existing service stays
        // in place.
        if (service != null && !MAP.containsKey(type)) {
            MAP.put(type, service);
            done = true;
        }
        return done;
    }

    public static boolean unregister(String type) {
        boolean done = false;
        if (MAP.containsKey(type)) {
            MAP.remove(type);
            done = true;
        }
        return done;
    }

    /**
     * 验证是否可以支付
     *
     * @param type type
     * @return 0:可以支付 其他:不可以支付
     */
    public static int verify(String type) {
        PayService service = MAP.get(type);
        return service == null ? Status.STATUS_404 : service.verifyImpl();
    }

    /**
     * 调起支付
     *
     * @param type type
     * @param data 数据本体
     * @return 0:调起成功 其他:调起失败
     */
    public static int pay(String type, Object data) {
        PayService service = MAP.get(type);
        int result = service == null ? Status.STATUS_404 : service.verifyImpl();
        // A null service always carries STATUS_404, so payImpl is reached only for a registered
        // type.
        if (result == Status.STATUS_OK)
            result = service.payImpl(data);
        // For example, AliPayService given a non-String payload returns STATUS_INVALID_DATA, and
        // the listener hears it here without any activity opening.
        if (result != Status.STATUS_OK)
            onPay(type, result);
        return result;
    }

    /**
     * 注册用于监听支付成功失败取消的回调
     *
     * @param listener listener
     */
    public static void setPayListener(OnPayListener listener) {
        // A single shared listener. The latest call replaces it, and null silences onPay.
        payListener = listener;
    }

    /**
     * 请勿调用 用于收到支付完成的结果
     *
     * @param type 渠道类型
     * @param state 支付状态
     */
    public static void onPay(String type, int state) {
        if (payListener != null)
            payListener.onPay(type, state);
    }

    protected abstract int verifyImpl();

    protected abstract int payImpl(Object data);

    @Keep
    public interface OnPayListener {
        void onPay(String type, int state);
    }
}
