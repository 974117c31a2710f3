/*
 * Keeps a static registry of share services keyed by type string, plus one result listener. Share
 * content is passed as a SparseArray indexed by the PARAMS constants. share runs verifyImpl on
 * that data and, only on STATUS_OK, shareImpl. A non-OK code from either step, or an unknown type,
 * goes to the listener at once and is also returned. QqSdk.init registers the QQ session and zone
 * types. The sessions and zone types map to separate service instances that differ only by a flag.
 */
package com.sydator.sdk_component;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import java.util.HashMap;

/**
 * 服务相关父类
 */
@Keep
public abstract class ShareService {

    public static final String TYPE_QQ_SESSION = "type_qq";
    public static final String TYPE_QQ_ZONE = "type_qq_zone";
    public static final String TYPE_WX_SESSION = "type_wx_session";
    public static final String TYPE_WX_TIMELINE = "type_wx_timeline";
    public static final String TYPE_WEI_BO = "type_wei_bo";

    /**
     * 分享内容
     */
    public static final int PARAMS_TITLE = 0;
    /**
     * Keys into the SparseArray. The value types each key accepts are up to the service:
     * QqShareService, for example, takes a String or String[] at PARAMS_BITMAP and a String or
     * Bitmap at PARAMS_THUMB.
     */
    public static final int PARAMS_CONTENT = 1;
    public static final int PARAMS_BITMAP = 2;
    public static final int PARAMS_THUMB = 3;
    public static final int PARAMS_MUSIC = 4;
    public static final int PARAMS_VIDEO = 5;
    public static final int PARAMS_LINK = 6;

    /**
     * The initial capacity only; the map grows if more types register.
     */
    private static final HashMap<String, ShareService> MAP = new HashMap<>(10);

    private static OnShareListener shareListener = null;

    public static boolean register(String type, ShareService service) {
        boolean done = false;
        // The first service registered for a type stays. Repeats and nulls return false.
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
     * 验证是否可以分享
     *
     * @param type type
     * @return 0:可以分享 其他:不可以分享
     */
    public static int verify(String type, @NonNull SparseArray data) {
        ShareService service = MAP.get(type);
        // Unlike share, this only checks and reports nothing to the listener.
        return service == null ? Status.STATUS_404 : service.verifyImpl(data);
    }

    /**
     * 调起分享
     *
     * @param type type
     * @param data 分享内容
     * @return 0:调起成功 其他:调起失败
     */
    public static int share(String type, @NonNull SparseArray data) {
        ShareService service = MAP.get(type);
        // Both steps get the same SparseArray, so verifyImpl sees exactly the content shareImpl
        // will use.
        int result = service == null ? Status.STATUS_404 : service.verifyImpl(data);
        if (result == Status.STATUS_OK)
            result = service.shareImpl(data);
        // A STATUS_OK here only means the share was started. The result reaches the listener later
        // through onShare.
        if (result != Status.STATUS_OK)
            onShare(type, result);
        return result;
    }

    /**
     * 注册用于监听分享成功失败取消的回调
     *
     * @param listener listener
     */
    public static void setShareListener(OnShareListener listener) {
        shareListener = listener;
    }

    /**
     * 请勿调用 用于收到分享完成的结果
     *
     * @param type 渠道类型
     * @param state 分享状态
     */
    public static void onShare(String type, int state) {
        if (shareListener != null)
            shareListener.onShare(type, state);
    }

    protected abstract int verifyImpl(@NonNull SparseArray data);

    protected abstract int shareImpl(@NonNull SparseArray data);

    @Keep
    public interface OnShareListener {
        void onShare(String type, int state);
    }
}
