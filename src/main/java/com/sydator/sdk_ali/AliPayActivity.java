/*
 * Runs one payment started by launch, which passes the pay string as the "info" extra.
 * handleIntent either reports STATUS_INVALID_DATA and closes, or posts an AliPayTask to the worker
 * from Tools.getWorker(). The task gives the string to com.alipay.sdk.app.b, built on this
 * activity, and posts the returned string to the main-looper handler as a ResultParser. Then it
 * finishes the activity. ResultParser turns that string into a key map and sends one status under
 * TYPE_ALI to PayService.onPay.
 */
package com.sydator.sdk_ali;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sydator.sdk_component.PayService;
import com.sydator.sdk_component.Status;
import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.utils.Tools;

import java.util.HashMap;

public class AliPayActivity extends Activity {

    /**
     * Bound to the main looper, so ResultParser, and with it the PayService listener, runs on the
     * main thread even though the task runs on the worker.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    /**
     * A pay request delivered to an existing instance goes through the same checks as the first
     * one.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String payInfo = intent == null ? null : intent.getStringExtra("info");
        // A null intent and an empty string both end here: the listener gets STATUS_INVALID_DATA
        // and nothing is posted to the worker.
        if (Tools.isEmpty(payInfo)) {
            PayService.onPay(PayService.TYPE_ALI, Status.STATUS_INVALID_DATA);
            finish();
        } else
            Tools.getWorker().post(new AliPayTask(payInfo));
    }

    /**
     * 发起支付
     *
     * @param payInfo payInfo
     */
    public static void launch(String payInfo) {
        Context context = TechToolsSetting.getApplication();
        Intent intent = new Intent(context, AliPayActivity.class);
        // The context is the application, not an activity, and Android refuses to start an
        // activity from such a context without this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("info", payInfo);
        context.startActivity(intent);
    }

    private class AliPayTask implements Runnable {

        @NonNull
        private final String payInfo;

        private AliPayTask(@NonNull String payInfo) {
            this.payInfo = payInfo;
        }

        @Override public void run() {
            com.alipay.sdk.app.b alipay = new com.alipay.sdk.app.b(AliPayActivity.this);
            // Runs on the worker thread. The returned string, even null, goes to ResultParser
            // unchanged.
            String result = alipay.a(payInfo, true);
            handler.post(new ResultParser(result));
            finish();
        }
    }

    private static class ResultParser implements Runnable {

        private final String result;

        private ResultParser(String result) {
            this.result = result;
        }

        /**
         * Splits the result on ';' into pieces and each piece on '='. It keeps the key and strips
         * one leading '{' and one trailing '}' from the value. For example,
         * "resultStatus={9000};memo={}" gives resultStatus -> 9000 and memo -> ""
         * (substring(1,1)). A piece such as "memo=" has nothing after '=', so it is dropped.
         */
        @Override public void run() {
            HashMap<String, String> map = new HashMap<>();
            if (Tools.notEmpty(result)) {
                String[] split = result.split(";");
                for (String s : split) {
                    String[] split1 = s.split("=");
                    if (split1.length > 1) {
                        int l = split1[1].length();
                        int start, end;
                        start = split1[1].startsWith("{") ? 1 : 0;
                        end = split1[1].endsWith("}") ? l - 1 : l;
                        map.put(split1[0], split1[1].substring(start, end));
                    }
                }
            }
            String status = map.get("resultStatus");
            int st = Status.STATUS_UNKNOWN;
            // Only these two resultStatus values count as STATUS_OK. Any other value, a missing
            // key, or a null or empty result gives STATUS_UNKNOWN.
            if ("9000".equals(status) || "8000".equals(status)) {
                st = Status.STATUS_OK;
            }
            PayService.onPay(PayService.TYPE_ALI, st);
        }
    }
}
