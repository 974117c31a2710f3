/*
 * Stand-in for the Weibo SDK's entry class (com.sina.weibo.sdk.b): a(Context, AuthInfo), which
 * WeiBoSdk.initAuth calls once, takes the app's auth info; without the Weibo app nothing reads it.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class b {
    public static void a(Context context, AuthInfo info) {
    }
}
