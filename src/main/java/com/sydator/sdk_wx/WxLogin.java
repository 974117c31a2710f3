package com.sydator.sdk_wx;

import com.sydator.sdk_component.LoginService;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.math.BigInteger;
import java.security.SecureRandom;

class WxLogin extends LoginService {

  /**
   * 130 random bits written in base 32, made once per class load. Responses that carry any other
   * state are dropped.
   */
  static final String loginState = new BigInteger(130, new SecureRandom()).toString(32);

  @Override
  protected int verifyImpl() {
    IWXAPI api = WxApiHolder.getApi();
    if (api == null) {
      return 100;
    }
    if (!api.isWXAppInstalled()) {
      return 103;
    }
    if (api.getWXAppSupportAPI() < Build.MIN_SDK_INT) {
      return 105;
    }
    return 0;
  }

  @Override
  protected int loginImpl() {
    int result;
    IWXAPI api = WxApiHolder.getApi();
    if (api == null) {
      result = 100;
    } else if (!api.isWXAppInstalled()) {
      result = 103;
    } else if (api.getWXAppSupportAPI() < Build.MIN_SDK_INT) {
      result = 105;
    } else {
      SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      req.state = loginState;
      // Returns 0 when the request was handed off and 1 otherwise. The authorization code arrives
      // later through onLogin.
      result = api.sendReq(req) ? 0 : 1;
    }
    return result;
  }

}
