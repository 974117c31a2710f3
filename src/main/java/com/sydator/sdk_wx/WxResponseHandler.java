package com.sydator.sdk_wx;

import android.content.Intent;

import com.sydator.sdk_component.LoginService;
import com.sydator.sdk_component.PayService;
import com.sydator.sdk_component.ShareService;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

class WxResponseHandler implements IWXAPIEventHandler {

  /**
   * Set by WxShare only after a successful send. It stays null until the first share and is never
   * cleared, so later responses reuse the last value.
   */
  static String pendingShareType = null;

  public void handleIntent(Intent intent) {
    // Without an app id or Application there is no api, so the intent is ignored.
    if (WxApiHolder.getApi() == null) {
      return;
    }
    WxApiHolder.getApi().handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq req) {
  }

  @Override
  public void onResp(BaseResp resp) {
    if (resp instanceof SendMessageToWX.Resp) {
      onShareResp((SendMessageToWX.Resp) resp);
    } else if (resp instanceof SendAuth.Resp) {
      onAuthResp((SendAuth.Resp) resp);
    } else if (resp instanceof PayResp) {
      onPayResp((PayResp) resp);
    }
  }

  // WeChat error codes are mapped to the service result codes below
  private void onShareResp(SendMessageToWX.Resp resp) {
    final int result;
    // Codes 0, -2, -4 and -5 map to 0, 3, 4 and 5. Any other code, for example -1, becomes 1.
    switch (resp.errCode) {
      case 0:
        result = 0;
        break;
      case -2:
        result = 3;
        break;
      case -4:
        result = 4;
        break;
      case -5:
        result = 5;
        break;
      default:
        result = 1;
        break;
    }
    ShareService.onShare(pendingShareType, result);
  }

  private void onAuthResp(SendAuth.Resp resp) {
    // Drops any response whose state differs from the one WxLogin sent, so no login callback fires
    // for it.
    if (!WxLogin.loginState.equals(resp.state)) {
      return;
    }
    final String data;
    final int result;
    switch (resp.errCode) {
      case 0:
        result = 0;
        // Only success carries data, the code from the response; every failure reports null.
        data = resp.code;
        break;
      case -2:
        result = 3;
        data = null;
        break;
      case -4:
        result = 4;
        data = null;
        break;
      case -5:
        result = 5;
        data = null;
        break;
      default:
        result = 1;
        data = null;
        break;
    }
    LoginService.onLogin("type_wx", result, data);
  }

  private void onPayResp(PayResp resp) {
    final int result;
    switch (resp.errCode) {
      case 0:
        result = 0;
        break;
      case -2:
        result = 3;
        break;
      case -4:
        result = 4;
        break;
      case -5:
        result = 5;
        break;
      default:
        result = 1;
        break;
    }
    PayService.onPay("type_wx", result);
  }

}
