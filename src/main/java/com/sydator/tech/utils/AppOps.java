/*
 * Answers whether the running app holds a permission, either by an app-op number checked through
 * the hidden AppOpsManager.checkOp or by a permission name checked through PackageManager. Both
 * paths get their context from TechToolsSetting.getApplication(). The op path returns false below
 * API 19, and also when any step of the reflective call throws.
 */
package com.sydator.tech.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.support.annotation.Keep;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.service.CustomLogService;

import java.lang.reflect.Method;

@Keep
public class AppOps {
    /**
     * Permission names meant for checkSelfPermission(String).
     */
    public static final String OP_ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";

    public static final String OP_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Op numbers meant for checkSelfPermission(int).
     */
    public static final int OP_READ_EXTERNAL_STORAGE = 59;
    public static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * Calls checkOp with the op, the calling uid and this package name, and returns true when the
     * returned mode equals MODE_ALLOWED or equals op itself. A missing method, an invoke failure
     * or a null context is caught, logged and yields false.
     */
    public static boolean checkSelfPermission(int op) {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Context context = TechToolsSetting.getApplication();
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // checkOp(int, int, String) is hidden, so it is reached through reflection
                Method method = AppOpsManager.class.getMethod("checkOp", Integer.TYPE, Integer.TYPE,  String.class);
                if (method != null) {
                    // Outside an incoming binder call, Binder.getCallingUid() returns this
                    // process's own uid, so the check covers the app itself.
                    int mode = (Integer) method.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName());
                    return mode == AppOpsManager.MODE_ALLOWED || mode == op;
                }
            } catch (Exception e) {
                CustomLogService.exception(e);
            }
        }
        return false;
    }

    /**
     * Has no null guard, so a missing application context throws here instead of returning false
     * as the op path does.
     */
    public static boolean checkSelfPermission(String permission) {
        Context context = TechToolsSetting.getApplication();
        PackageManager pm = context.getPackageManager();
        return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
