package com.sydator.sdk_wx;

import com.sydator.sdk_component.PayService;
import com.sydator.tech.utils.Tools;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Iterator;
import java.util.Map;

public class WxPay extends PayService {

  @Override
  protected int verifyImpl() {
    IWXAPI api = WxApiHolder.getApi();
    if (api == null) {
      return 100;
    }
    if (!api.isWXAppInstalled()) {
      return 103;
    }
    // minimum WeChat API level accepted for payment
    int apiId = api.getWXAppSupportAPI();
    if (apiId < 0x22000001) {
      return 5;
    }
    return 0;
  }

  @Override
  protected int payImpl(Object data) {
    int result;
    // Any input that is not a Map, including null, returns 2 before the api is looked up.
    if (!(data instanceof Map)) {
      result = 2;
    } else {
      Map map = (Map) data;
      IWXAPI api = WxApiHolder.getApi();
      if (api == null) {
        result = 100;
      } else {
        PayReq req = new PayReq();
        Iterator<Map.Entry> it = map.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry entry = it.next();
          // Keys are matched by lowercased substring and the first matching branch wins. So
          // "PrepayId" becomes "prepayid" and fills prepayId, while a key such as "appSign" would
          // fill appId rather than sign. Keys that match nothing are ignored, and a later key that
          // matches the same field overwrites the earlier one.
          String key = String.valueOf(entry.getKey()).toLowerCase();
          if (key.contains("app")) {
            req.appId = String.valueOf(entry.getValue());
          } else if (key.contains("partner")) {
            req.partnerId = String.valueOf(entry.getValue());
          } else if (key.contains("prepay")) {
            req.prepayId = String.valueOf(entry.getValue());
          } else if (key.contains("nonce")) {
            req.nonceStr = String.valueOf(entry.getValue());
          } else if (key.contains("stamp")) {
            req.timeStamp = String.valueOf(entry.getValue());
          } else if (key.contains("package")) {
            req.packageValue = String.valueOf(entry.getValue());
          } else if (key.contains("sign")) {
            req.sign = String.valueOf(entry.getValue());
          }
        }

        // Falls back to the id given to WxApiHolder.init when the map supplies none.
        if (Tools.isEmpty(req.appId)) {
          req.appId = WxApiHolder.appId;
        }
        req.extData = "app data";
        result = api.sendReq(req) ? 0 : 1;
      }
    }
    return result;
  }

}
