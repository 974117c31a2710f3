/*
 * Starts the host app's push service on every broadcast it receives, without checking the intent's
 * action.
 */
package com.sydator.tech.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class PushServerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushCallBackService.startPushService(context);
    }
}
