/*
 * Stand-in for the Weibo SDK's entry class (com.sina.weibo.sdk.b): a(Context, AuthInfo) installs
 * the app's auth info, which WeiBoSdk.initAuth does once.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class b {
    private static AuthInfo authInfo;

    public static void a(Context context, AuthInfo info) {
        authInfo = info;
    }
}
