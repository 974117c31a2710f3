/*
 * Handles push messages. init configures the push logger, registers with the push service, and
 * arranges device registration both on the first foreground callback and on every login-finish
 * broadcast. Incoming JSON payloads become system notifications whose ids rotate through eight
 * slots persisted in the push_message preference. openUri either maps a URI inside the foreground
 * app or relaunches MainActivity with it.
 */
package com.dradelia.news.context;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dradelia.news.R;
import com.dradelia.news.push.PushServiceReceiver;
import com.dradelia.news.task.main.MainActivity;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.DataRequest;
import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.content.BaseBroadcastReceiver;
import com.sydator.tech.json.JsonAgent;
import com.sydator.tech.push.PushLog;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.utils.CustomPreference;
import com.sydator.tech.utils.ManufacturerTools;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class PushManager {
    private static PushManager instance;
    /**
     * Starts at 995; once the instance is built, this is replaced by the last id saved in
     * preferences.
     */
    private int notificationId = 995;
    private final CustomPreference pushPreference = CustomPreference.get("push_message");

    private PushManager() {
        // The saved value is the id used by the most recent notification, so a fresh instance
        // starts by reusing that id.
        this.notificationId = this.pushPreference.get("push_notification_id", 995).intValue();
    }

    public static void init() {
        PushLog.setHost("push.example/p/getinfo");
        PushLog.setPath("push.example/mpush/service/regDeviceExtra.do");
        PushLog.setProduct("dradelia_client");

        PushLog.registerPush(DradeLiaApplication.getInstance(), "YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");

        // Login broadcasts register the device on every login, while the foreground callback
        // covers the first launch.
        new LoginReceiver().register();
        ActivityStateMonitor.addForegroundListener(new LoginRegisterCallback());
    }

    public static void registerDevice() {
        new RegisterDeviceRequest().sendIfSessionChanged();
    }

    public static void showNotification(String s) {
        PushMessage pm = (PushMessage) JsonAgent.deserialize(s, PushMessage.class);
        // When deserialization yields null, nothing is shown or stored.
        if (pm != null) {
            // The instance is created lazily here, since it is only needed for the notification id
            // and the preference.
            if (instance == null) {
                instance = new PushManager();
            }

            Context context = TechToolsSetting.getApplication();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context);

            builder.setAutoCancel(true);
            builder.setContentTitle(WeekUtils.decode(pm.getTitle()));
            builder.setContentText(WeekUtils.decode(pm.getMessage()));
            builder.setSmallIcon(R.mipmap.ic_launcher);

            Intent intent = new Intent(context, PushServiceReceiver.class);
            // Without a url, the receiver's intent carries no data.
            if (!WeekUtils.isEmpty(pm.getUrl())) {
                intent.setData(Uri.parse(WeekUtils.decode(pm.getUrl())));
            }
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            builder.setContentIntent(pendingIntent);
            nm.notify(instance.notificationId, builder.getNotification());

            // 同步通知ID
            instance.pushPreference.put("push_notification_id", instance.notificationId);
            // Each slot key keeps the raw payload plus "@" and the time it was shown, and is
            // overwritten when the slot comes round again.
            instance.pushPreference.put(String.valueOf(instance.notificationId), s + "@" + new Date().toString());
            // 通知ID在 995~1002 之间循环
            instance.notificationId++;
            // After showing id 1002 the counter becomes 1003, and subtracting 8 returns it to 995,
            // which gives eight slots.
            if (instance.notificationId >= 1003) {
                instance.notificationId -= 8;
            }
        }
    }

    public static void openUri(Uri uri) {
        // A null uri in the foreground opens nothing; in the background the app still reopens,
        // without data.
        if (ActivityStateMonitor.onForeground()) {
            // 在前台消息push，直接映射
            if (uri != null) {
                WeekUtils.openUri(uri.toString(), null);
            }
        } else {
            // 在后台消息push，则重新打开应用
            Context context = TechToolsSetting.getApplication();
            Intent intent = new Intent(context, MainActivity.class);
            if (uri != null) {
                intent.setData(uri);
            }
            // NEW_TASK is required because this starts an activity from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        if (uri != null) {
            CustomLogService.info("push", "uri = " + uri.toString());
        }
    }

    private static class RegisterDeviceRequest extends DataRequest<Object> {
        private String lastSession;

        {
            path = "regDevice";
            params.put("deviceToken", PushLog.getPushToken(DradeLiaApplication.getInstance()));
            // pushType is 4 when ManufacturerTools.isXiaoMi() is true and 3 otherwise; the token
            // is read once, when the request is built.
            params.put("pushType", ManufacturerTools.isXiaoMi() ? "4" : "3");
        }

        private void sendIfSessionChanged() {
            String s = AccountInfoService.getSession();
            // Sends only when the current session differs from the one this request object last
            // sent, then remembers it.
            if (!WeekUtils.equals(this.lastSession, s)) {
                this.lastSession = s;
                send();
            }
        }
    }

    private static class LoginRegisterCallback implements ActivityStateMonitor.ForegroundListener {
        private boolean pending = true;

        @Override
        public void onForeground() {
            // pending makes the callback act once, on the first call that finds the app in the
            // foreground; the listener itself stays registered.
            if (this.pending) {
                if (ActivityStateMonitor.onForeground()) {
                    this.pending = false;
                    PushManager.registerDevice();
                }
            }
        }
    }

    public static class LoginReceiver extends BaseBroadcastReceiver {
        @Override
        public void addFilters() {
            addFilter("com.sydator.tech.LOGIN_FINISH", new BaseBroadcastFilter() {
                @Override
                public boolean onReceiver(@NonNull Bundle bundle) {
                    PushManager.registerDevice();
                    return true;
                }
            });
        }
    }

    public static class PushMessage {
        @JsonProperty("title")
        private String title;
        @JsonProperty("message")
        private String message;
        @JsonProperty("url")
        private String url;

        public String getTitle() {
            // An empty title or message falls back to the app name and is stored, so later calls
            // return the same value.
            if (WeekUtils.isEmpty(this.title)) {
                this.title = WeekUtils.getFormattedString(R.string.app_name);
            }
            return this.title;
        }

        public String getMessage() {
            if (WeekUtils.isEmpty(this.message)) {
                this.message = WeekUtils.getFormattedString(R.string.app_name);
            }
            return this.message;
        }

        public String getUrl() {
            return this.url;
        }
    }
}
