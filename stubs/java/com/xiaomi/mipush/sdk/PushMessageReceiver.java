/*
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver, the base of MiMessageCallBackReceiver.
 * The Xiaomi push service is not on this machine, so nothing is ever delivered to it: onReceive
 * ignores the broadcast, and the callbacks do nothing unless overridden.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
