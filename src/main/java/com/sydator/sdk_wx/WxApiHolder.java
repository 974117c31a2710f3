package com.sydator.sdk_wx;

import com.sydator.sdk_component.LoginService;
import com.sydator.sdk_component.PayService;
import com.sydator.sdk_component.ShareService;
import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.utils.Tools;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApiHolder {

  static String appId;
  private static IWXAPI api;

  public static void init(String appId) {
    WxApiHolder.appId = appId;
    ShareService.register("type_wx_session", new WxShare(false));
    ShareService.register("type_wx_timeline", new WxShare(true));
    LoginService.register("type_wx", new WxLogin());
    PayService.register("type_wx", new WxPay());
  }

  /**
   * Returns null while the app id is empty or no Application is set. Once created, the api is
   * cached and registered only once.
   */
  static IWXAPI getApi() {
    if (api != null) {
      return api;
    }
    if (Tools.notEmpty(appId) && TechToolsSetting.getApplication() != null) {
      api = WXAPIFactory.createWXAPI(TechToolsSetting.getApplication(), appId, false);
      api.registerApp(appId);
    }
    return api;
  }

}
