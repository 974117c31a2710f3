/*
 * Handles a tap on a Xiaomi push notification by opening a URI through PushManager.
 */
package com.dradelia.news.push;

import android.content.Context;
import android.net.Uri;

import com.dradelia.news.context.PushManager;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.push.MiMessageCallBackReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class MiMessageReceiver extends MiMessageCallBackReceiver{
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // A non-empty c() value is decoded with WeekUtils and parsed as a URI; otherwise openUri
        // gets null.
        if (WeekUtils.notEmpty(message.c())) {
            String payload = WeekUtils.decode(message.c());
            Uri parsed = Uri.parse(payload);
            PushManager.openUri(parsed);
        } else {
            PushManager.openUri(null);
        }
    }
}
