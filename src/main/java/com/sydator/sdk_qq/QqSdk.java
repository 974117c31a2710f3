/*
 * Stores the app id, registers the session and zone QqShareService instances and a QqLoginService,
 * and creates the shared SDK object on demand. Until init has supplied a non-empty id and
 * TechToolsSetting has an application, getTencent returns null. After that it creates the object
 * once and reuses it.
 */
package com.sydator.sdk_qq;

import com.sydator.sdk_component.LoginService;
import com.sydator.sdk_component.ShareService;
import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.utils.Tools;
import com.tencent.tauth.c;

/**
 * qq分支初始化与sdk保存
 */
public class QqSdk {

    static String appId;

    private static c tencent;

    public static void init(String appId) {
        QqSdk.appId = appId;
        ShareService.register(ShareService.TYPE_QQ_SESSION, new QqShareService(false));
        ShareService.register(ShareService.TYPE_QQ_ZONE, new QqShareService(true));
        LoginService.register(LoginService.TYPE_QQ, new QqLoginService());
    }

    static c getTencent() {
        // The object is not cached while creation is impossible, so calls made before init retry
        // creation on every call.
        if (tencent == null && Tools.notEmpty(appId) && TechToolsSetting.getApplication() != null)
            tencent = c.a(appId, TechToolsSetting.getApplication());
        return tencent;
    }
}
