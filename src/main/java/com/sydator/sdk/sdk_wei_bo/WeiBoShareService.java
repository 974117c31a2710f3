/*
 * Checks share params and hands accepted ones to WeiBoShareActivity through the static
 * pendingParams field, which the activity reads and clears on create. The result of the share
 * itself is reported later by the activity, not by shareImpl.
 */
package com.sydator.sdk.sdk_wei_bo;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.sydator.sdk_component.SdkTools;
import com.sydator.sdk_component.ShareService;
import com.sydator.tech.TechToolsSetting;

class WeiBoShareService extends ShareService {
    // 待分享的参数，由 WeiBoShareActivity 读取后清空
    static SparseArray pendingParams = null;

    /**
     * Keys are tested in order and the first match decides; if nothing matches, the result stays
     * 2. For example, {1:"hi", 4:"/sdcard/v.mp4"} returns 0 from key 1 without checking the video,
     * while {4:"/sdcard/v.mp4"} alone returns 103.
     */
    @Override
    protected int verifyImpl(@NonNull SparseArray params) {
        int errorCode = 2;

        // 文本
        if (params.get(0) instanceof String) {
            errorCode = 0;
        }

        else if (params.get(1) instanceof String) {
            errorCode = 0;
        }

        // 单图
        else if (params.get(2) instanceof String) {
            errorCode = 0;
        }

        // 多图
        else if (params.get(2) instanceof String[]) {
            // Multiple images need the com.sina.weibo package to be installed, otherwise the
            // result is 103.
            errorCode = SdkTools.isAppInstall("com.sina.weibo") ?
                    0 : 103;
        }

        // 小视频
        else if (params.get(4) instanceof String) {
            errorCode = HttpUrlChecker.isHttpUrl((String) params.get(4)) ?
                    0 : 103;
        }

        else if (params.get(5) instanceof String) {
            errorCode = HttpUrlChecker.isHttpUrl((String) params.get(5)) ?
                    0 : 103;
        }

        else if (params.get(6) instanceof String)
            errorCode = 0;
        return errorCode;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the context is the Application, not an Activity.
     * The returned 0 only means the activity was launched.
     */
    @Override
    protected int shareImpl(@NonNull SparseArray params) {
        WeiBoShareService.pendingParams = params;

        Context context = TechToolsSetting.getApplication();
        Intent intent = new Intent(context, WeiBoShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return 0;
    }
}
