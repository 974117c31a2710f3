/*
 * Forwards the data URI of each received broadcast, which may be null, to PushManager.openUri.
 */
package com.dradelia.news.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradelia.news.context.PushManager;

public class PushServiceReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    PushManager.openUri(intent.getData());
  }
}
