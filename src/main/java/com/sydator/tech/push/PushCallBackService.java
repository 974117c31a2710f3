/*
 * Runs a polling loop in the background for devices that fail the isXiaoMi check. One RetryTask on
 * a main-looper handler checks the push id and ip in PushConfig, requests whichever is missing,
 * and fetches messages only once both are present. Each callback stores its result and
 * reschedules: success calls scheduleUpdate, which resets the backoff, and failure calls
 * scheduleRetry, which grows it. Fetched messages are filtered by product and id, encrypted with
 * the push token and broadcast within this package. A screen-on receiver and onDestroy both ask
 * the host app's push service to start again.
 */
package com.sydator.tech.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.sydator.tech.utils.ManufacturerTools;
import com.sydator.tech.utils.Tools;

import java.util.ArrayList;

/**
 * 后台智能服务，定时唤醒获取消息内容.
 */
public class PushCallBackService extends Service {

    private final ScreenReceiver screenReceiver = new ScreenReceiver();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retryTask = new RetryTask();
    private final IpCallback ipCallback = new IpCallback();
    private final PushIdCallback pushIdCallback = new PushIdCallback();
    private final ProductCallback productCallback = new ProductCallback();
    /**
     * Ids of recently handled items, so a repeated item is not broadcast twice; capped at 190
     * entries, oldest dropped first.
     */
    private final ArrayList<String> productIds = new ArrayList<>(200);

    /**
     * Backoff delay in ms, grown only by scheduleRetry; scheduleUpdate resets it to 100.
     */
    private int retryDelay = 100;

    @Override
    public void onCreate() {
        super.onCreate();
        screenReceiver.register(this);
        // Polling starts at once on create; onStartCommand schedules again, and removeCallbacks
        // keeps only one task pending.
        scheduleUpdate(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String product = intent.getStringExtra("PARAM_PRODUCT");
            if (Tools.notEmpty(product)) {
                // A missing or empty product keeps the one already set.
                PushConfig.getInstance().setProduct(product);
            }
        }
        scheduleUpdate(0);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        screenReceiver.unregister(this);
        handler.removeCallbacks(retryTask);
        super.onDestroy();
        // After teardown the service asks for the host push service to start again, so stopping it
        // need not end polling.
        startPushService(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void scheduleUpdate(long delayMillis) {
        retryDelay = 100;
        // Removing first keeps at most one RetryTask queued even when several callbacks fire close
        // together.
        handler.removeCallbacks(retryTask);
        PushLog.log("update after " + delayMillis + "");
        handler.postDelayed(retryTask, delayMillis);
    }

    private void scheduleRetry() {
        // From 100 the delays go 200, 400 up to 51200, then 102400 exceeds 60000 and becomes
        // 30000; after that they alternate 60000 and 30000, since 120000 is cut back.
        retryDelay = retryDelay << 1;
        if (retryDelay > 60 * 1000) {//最长间隔时间 1分钟
            retryDelay = 30 * 1000;//30s
        }
        PushLog.log("retry after " + retryDelay + "");
        handler.removeCallbacks(retryTask);
        handler.postDelayed(retryTask, retryDelay);
    }

    /**
     * Returns true only when a push id is stored; otherwise it starts the request whose IpCallback
     * stores its result as push id, and the caller ends this round.
     */
    private boolean requestIpIfMissing() {
        if (Tools.isEmpty(PushConfig.getInstance().getPushId())) {
            PushRequestBase.requestIp(this, ipCallback);
            return false;
        }
        return true;
    }

    /**
     * Same pattern for the ip field, which PushIdCallback fills.
     */
    private boolean requestPushIdIfMissing() {
        if (Tools.isEmpty(PushConfig.getInstance().getIp())) {
            PushRequestBase.requestPushId(this, pushIdCallback);
            return false;
        }
        return true;
    }

    private void fetchMessages() {
        PushRequestBase.requestMessages(this, productCallback);
    }

    /**
     * 启动宿主应用的推送服务.
     *
     * @param context Context
     */
    static void startPushService(Context context) {
        if (context == null) {
            PushLog.log("context is null when startService");
        } else {
            try {
                Intent intent = new Intent();
                String packageName = context.getPackageName();
                intent.setAction(packageName + ".ACTION_BOOT");
                // The target is the component "<package>.push.PushService" in the host app; if
                // starting it throws, the exception is only logged.
                intent.setComponent(new ComponentName(packageName, packageName + ".push.PushService"));
                context.startService(intent);
            } catch (Exception e) {
                PushLog.logException(e);
            }
        }
    }

    private static class ScreenReceiver extends BroadcastReceiver {

        /**
         * The flag keeps the receiver from being registered twice or unregistered when not
         * registered, which would throw.
         */
        private boolean registered = false;
        private IntentFilter filter = new IntentFilter();

        private ScreenReceiver() {
            filter.addAction(Intent.ACTION_SCREEN_ON);
        }

        public void register(Context context) {
            if (!registered) {
                context.registerReceiver(this, filter);
                registered = true;
            }
        }

        public void unregister(Context context) {
            if (registered) {
                context.unregisterReceiver(this);
                registered = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            startPushService(context);
        }
    }

    private class RetryTask implements Runnable {

        @Override
        public void run() {
            // On devices passing isXiaoMi the task sends no request, so no callback schedules it
            // again.
            if (!ManufacturerTools.isXiaoMi()) {
                if (requestIpIfMissing() && requestPushIdIfMissing()) {
                    fetchMessages();
                }
            }
        }
    }

    private class PushIdCallback implements PushRequestBase.Callback<String> {

        @Override
        public void onResult(String result) {
            if (Tools.notEmpty(result)) {
                PushConfig.getInstance().setIp(result);
                PushLog.log("getPushId = " + result);
                scheduleUpdate(0);
            } else {
                scheduleRetry();
            }
        }
    }

    private class ProductCallback implements PushRequestBase.Callback<PushRequestBase.MessageResult> {

        @Override
        public void onResult(PushRequestBase.MessageResult result) {
            // Any 2xx code counts as success; result is dereferenced without a null check.
            if ((result.code() / 100) == 2) {
                ArrayList<PushRequestBase.MessageItem> items = result.getItems();
                ArrayList<String> list = new ArrayList<>(items.size());
                for (int i = 0; i < items.size(); i++) {
                    PushRequestBase.MessageItem item = items.get(i);
                    String product = PushConfig.getInstance().getProduct();
                    // Items for another product are skipped and their ids are not recorded.
                    if (!Tools.equals(product, item.getAppId())) {
                        PushLog.log("product require " + product + " but get " + item.getAppId());
                    } else if (productIds.contains(item.getId())) {
                        PushLog.log("id repeat = " + item.getId());
                    } else {
                        if (Tools.notEmpty(item.getMsg())) {
                            list.add(item.getMsg());
                        }
                        // The id is recorded even when the message is empty, so that item is never
                        // handled again.
                        productIds.add(item.getId());
                        if (productIds.size() > 190) {
                            productIds.remove(0);
                        }
                    }
                }
                if (list.size() > 0) {
                    Context context = PushCallBackService.this;
                    String packageName = context.getPackageName();
                    Intent intent = new Intent();
                    String[] msgs = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        // Each message is encrypted with the push token so MessageCallBackReceiver
                        // can decrypt it with the same token.
                        msgs[i] = CryptoUtils.aesEncrypt(PushConfig.getInstance().getPushToken(context), list.get(i));
                    }
                    intent.setAction(packageName + ".ACTION_RECEIVER");
                    intent.addCategory(packageName);
                    // setPackage limits delivery to receivers inside this app.
                    intent.setPackage(packageName);
                    intent.putExtra("PARAM_MESSAGES", msgs);
                    context.sendBroadcast(intent);
                }
                // After a successful fetch the next poll comes 2 s later, even if no item passed
                // the filters.
                scheduleUpdate(2000);//2秒后再拉取
            } else {
                scheduleRetry();
            }
        }
    }

    private class IpCallback implements PushRequestBase.Callback<String> {

        @Override
        public void onResult(String result) {
            if (Tools.notEmpty(result)) {
                PushConfig.getInstance().setPushId(result);
                PushLog.log("getIp = " + result);
                scheduleUpdate(0);
            } else {
                scheduleRetry();
            }
        }
    }
}
