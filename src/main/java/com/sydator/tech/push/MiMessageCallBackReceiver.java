/*
 * Reacts to command results from the push SDK receiver on devices passing the isXiaoMi check.
 * After a successful "register" it calls the SDK with the push token; after a successful
 * "set-alias" it reads the alias back and starts a loop that reports it to the server through
 * PushRequestBase.requestAlias. The loop runs on a main-looper handler, and AliasCallback reposts
 * the task after each failed reply, with a delay that doubles per attempt up to one hour.
 */
package com.sydator.tech.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.sydator.tech.utils.ManufacturerTools;
import com.sydator.tech.utils.Tools;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送消息接收器.
 */
public class MiMessageCallBackReceiver extends PushMessageReceiver {

    private final AliasCallback callback = new AliasCallback();
    private final AliasRetryTask retryTask = new AliasRetryTask();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Delay in milliseconds for the next report; reset to 100 on each successful set-alias.
     */
    private int retryDelay = 100;
    private String alias;
    /**
     * Kept from the latest command result so the retry task, which runs later, has a context to
     * send with.
     */
    private Context context;

    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
        PushLog.log(getClass().getSimpleName() + ".onReceiveMessage get msg:" + miPushMessage.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage cmdMsg) {
        if (ManufacturerTools.isXiaoMi()) {
            this.context = context;
            String command = cmdMsg.a();
            PushLog.log("onCommandResult = " + command + ":" + cmdMsg.c());
            if ("register".equals(command)) {
                // A result code of 0 counts as success; any other code is only logged.
                if (cmdMsg.c() == 0L) {//分配成功小米设备id
                    String pushToken = PushConfig.getInstance().getPushToken(context);
                    PushLog.log("register success then setAlias = " + pushToken);
                    com.xiaomi.mipush.sdk.b.b(context, pushToken, null);
                }
            } else if ("set-alias".equals(command)) {
                if (cmdMsg.c() == 0L) {//绑定成功 小米设备id<->pushToken
                    PushLog.log("setAlias success");
                    alias = com.xiaomi.mipush.sdk.b.k(context);
                    retryDelay = 100;
                    // The first report goes out 100 ms after the alias is confirmed.
                    handler.postDelayed(retryTask, retryDelay);
                }
            }
        }
    }

    private class AliasCallback implements PushRequestBase.Callback<Pair<Integer, String>> {

        @Override
        public void onResult(Pair<Integer, String> reply) {
            // A missing reply, a status outside 200 to 299, or an echoed value that differs from
            // the stored alias all count as failure and repost the task.
            if (reply == null || reply.first == null || reply.first / 100 != 2 || !Tools.equals(alias, reply.second)) {//注册失败 再次注册
                handler.postDelayed(retryTask, retryDelay);
            }
        }
    }

    private class AliasRetryTask implements Runnable {

        @Override
        public void run() {
            if (alias != null && context != null) {
                PushRequestBase.requestAlias(context, alias, callback);
                // Doubling happens after each request, so later retries wait 200, 400, 800 ms and
                // so on.
                retryDelay = retryDelay << 1;
                // Starting from 100 ms, 100 times 2^15 is 3,276,800; the next doubling gives
                // 6,553,600, which is cut to 3,600,000.
                if (retryDelay > 60 * 60 * 1000) {//最长间隔时间 1小时
                    retryDelay = 60 * 60 * 1000;
                }
            }
        }
    }
}
