/*
 * Screen that runs one login and reports the result under LoginService.TYPE_QQ. onCreate gets the
 * object from QqSdk.getTencent() and calls its a method with this activity as both the host and
 * the b callback. The results come back through onActivityResult and the three b methods. Every
 * one of those paths ends in finishWithResult, which calls LoginService.onLogin and closes the
 * screen.
 */
package com.sydator.sdk_qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sydator.sdk_component.LoginService;
import com.sydator.sdk_component.Status;
import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.service.CustomLogService;
import com.tencent.tauth.b;
import com.tencent.tauth.c;
import com.tencent.tauth.d;

import org.json.JSONObject;

/**
 * qq登录界面
 */
public class QqLoginActivity extends Activity implements b {

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no intent, the listener gets STATUS_UNKNOWN and the screen closes without calling
        // the SDK object.
        if (intent == null)
            finishWithResult(Status.STATUS_UNKNOWN);
        else {
            c tencent = QqSdk.getTencent();
            // getTencent returns null until QqSdk.init has stored an app id, so this maps to
            // STATUS_INIT_FAIL.
            if (tencent == null)
                finishWithResult(Status.STATUS_INIT_FAIL);
            else
                tencent.a(this, "all", this);
        }
    }

    /**
     * msg becomes the listener's extra strings; it is an empty array when no strings are passed.
     */
    private void finishWithResult(int status, String... msg) {
        LoginService.onLogin(LoginService.TYPE_QQ, status, msg);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 只处理qq登录相关的请求码
        if (requestCode == 11101 || requestCode == 10102)
            c.a(requestCode, resultCode, data, this);
        else
            finishWithResult(Status.STATUS_UNKNOWN);
    }

    /**
     * 发起登录
     */
    public static void launch() {
        Context context = TechToolsSetting.getApplication();
        Intent intent = new Intent(context, QqLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FLAG", "FLAG");
        context.startActivity(intent);
    }

    /**
     * Expects a JSONObject with an "access_token" string, which is passed on as the single extra
     * string. A wrong type or a missing key throws, is logged, and becomes STATUS_UNKNOWN.
     */
    @Override public void a(Object o) {
        try {
            JSONObject jsonObject = (JSONObject) o;
            String token = jsonObject.getString("access_token");
            finishWithResult(Status.STATUS_OK, token);
        } catch (Exception e) {
            CustomLogService.exception(e);
            finishWithResult(Status.STATUS_UNKNOWN);
        }
    }

    @Override public void a(d error) {
        if(error!=null){
            // The three fields of d are passed as extra strings, the first one converted with
            // String.valueOf. A null d reports no extras.
            finishWithResult(Status.STATUS_UNKNOWN, String.valueOf(error.a),error.b,error.c);
        }else{
            finishWithResult(Status.STATUS_UNKNOWN);
        }
    }

    @Override public void b() {
        finishWithResult(Status.STATUS_CANCEL);
    }
}
