/*
 * Receives callback intents from the WeChat app and hands each to a WxResponseHandler, which
 * passes the result on to the share, login or pay service.
 */
package com.sydator.sdk_wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class BaseWxEntryActivity extends Activity {

  private final WxResponseHandler wxEventHandler = new WxResponseHandler();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    wxEventHandler.handleIntent(getIntent());
    // Finishes right after handling the launch intent so the entry screen does not stay open.
    finish();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    wxEventHandler.handleIntent(intent);
  }

}
