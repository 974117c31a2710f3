/*
 * Holds the app key and a lazily built auth setup for the Weibo SDK. initialize must run first: it
 * stores the key and registers the share service under "type_wei_bo". The share activity calls
 * initAuth before each share.
 */
package com.sydator.sdk.sdk_wei_bo;

import android.app.Application;

import com.sydator.sdk_component.ShareService;
import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.utils.Tools;
import com.sina.weibo.sdk.auth.AuthInfo;

public class WeiBoSdk {
    public static int state = 0;
    static String appKey;
    private static boolean authInitialized = false;

    public static void initialize(String appKey) {
        WeiBoSdk.appKey = appKey;
        ShareService.register("type_wei_bo", new WeiBoShareService());
    }

    /**
     * Runs the SDK setup at most once. The flag is set only when a key and the application are
     * both present, so a call that finds either missing returns false and the next call tries
     * again.
     */
    static boolean initAuth() {
        if (authInitialized)
            return authInitialized;

        // 应用的APP_KEY、回调地址、权限范围
        Application application = TechToolsSetting.getApplication();
        if (Tools.notEmpty(appKey) && TechToolsSetting.getApplication() != null) {
            com.sina.weibo.sdk.b.a(application, new AuthInfo(application, appKey, "http://www.sina.com",
                    "email,direct_messages_read,direct_messages_write,"
                            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                            + "follow_app_official_microblog,"
                            + "invitation_write"));
            authInitialized = true;
        }
        return authInitialized;
    }
}
