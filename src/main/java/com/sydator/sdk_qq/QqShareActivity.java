/*
 * Screen that runs one share request built by QqShareService. launch carries the Bundle, the share
 * type and a method index as extras. onCreate picks one of three SDK calls by that index, with
 * this activity as the b callback. Results from onActivityResult and the b methods all pass
 * through finishWithResult, which reports under the stored shareType and closes the screen.
 */
package com.sydator.sdk_qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sydator.sdk_component.ShareService;
import com.sydator.sdk_component.Status;
import com.sydator.tech.TechToolsSetting;
import com.tencent.tauth.b;
import com.tencent.tauth.c;
import com.tencent.tauth.d;

/**
 * qq分享界面
 */
public class QqShareActivity extends Activity implements b {

    /**
     * Values 0, 1 and 2 select the tencent a, b and c calls in onCreate. QqShareService uses 0,
     * plus 2 for the image-list share.
     */
    private int shareMethod;
    private Bundle params;

    private String shareType;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null)
            finishWithResult(Status.STATUS_UNKNOWN);
        else {
            params = intent.getBundleExtra("params");
            shareType = intent.getStringExtra("shareType");
            // A missing extra defaults to 0, the call used by the link, audio and single-image
            // shares.
            shareMethod = intent.getIntExtra("method", 0);
            c tencent = QqSdk.getTencent();
            if (tencent == null)
                finishWithResult(Status.STATUS_INIT_FAIL);
            else
                switch (shareMethod) {
                    case 0:
                        tencent.a(this, params, this);
                        break;
                    case 1:
                        tencent.b(this, params, this);
                        break;
                    case 2:
                        tencent.c(this, params, this);
                        break;
                }
        }
    }

    /**
     * 启动分享界面
     *
     * @param bundle 参数
     * @param type 分享渠道类型
     * @param method 0、1、2 分别对应sdk的三个分享方法
     */
    public static void launch(Bundle bundle, String type, int method) {
        // The application context requires FLAG_ACTIVITY_NEW_TASK. The Bundle travels as an extra,
        // so its values must be types a Bundle can carry.
        Context context = TechToolsSetting.getApplication();
        Intent intent = new Intent(context, QqShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("params", bundle);
        intent.putExtra("shareType", type);
        intent.putExtra("method", method);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 只处理qq分享相关的请求码
        if (requestCode == 10103 || requestCode == 10104)
            c.a(requestCode, resultCode, data, this);
        else
            finishWithResult(Status.STATUS_UNKNOWN);
    }

    private void finishWithResult(int status) {
        // shareType is cleared after the first report, so later calls only close the screen and
        // the listener hears one status per share. With a null type, nothing is reported.
        if (shareType != null) {
            ShareService.onShare(shareType, status);
            shareType = null;
        }
        finish();
    }

    /**
     * The payload is ignored; any call here counts as STATUS_OK.
     */
    @Override public void a(Object o) {
        finishWithResult(Status.STATUS_OK);
    }

    @Override public void a(d error) {
        finishWithResult(Status.STATUS_UNKNOWN);
    }

    @Override public void b() {
        finishWithResult(Status.STATUS_CANCEL);
    }
}
