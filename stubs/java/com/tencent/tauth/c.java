/*
 * Stand-in for the QQ open SDK's entry class (com.tencent.tauth.c), with the members the sdk_qq
 * branch calls. The QQ app is not installed on this machine: b(Context) answers whether its
 * package is present, and every login or share request is answered with an error at once.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class c {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private c(String appId) {
        this.appId = appId;
    }

    /** Creates the entry object for appId. */
    public static c a(String appId, Context context) {
        return new c(appId);
    }

    /** Whether the QQ app is installed. */
    public boolean b(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Login with scope: without QQ the request fails. */
    public int a(Activity activity, String scope, b listener) {
        listener.a(notInstalled());
        return -1;
    }

    /** Share to a QQ session. */
    public void a(Activity activity, Bundle params, b listener) {
        listener.a(notInstalled());
    }

    /** Share to QQ zone. */
    public void b(Activity activity, Bundle params, b listener) {
        listener.a(notInstalled());
    }

    /** Publish images to QQ zone. */
    public void c(Activity activity, Bundle params, b listener) {
        listener.a(notInstalled());
    }

    /** Hands a QQ activity result to listener; with no QQ there is no result, so it reads as cancel. */
    public static boolean a(int requestCode, int resultCode, Intent data, b listener) {
        if (listener != null) {
            listener.b();
        }
        return true;
    }

    private d notInstalled() {
        return new d(-1, "QQ is not installed", appId);
    }
}
