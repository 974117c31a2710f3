/*
 * Stand-in for the Weibo SDK's AuthInfo, made from the app key, redirect URL and scope WeiBoSdk
 * gives it; nothing here reads them.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
