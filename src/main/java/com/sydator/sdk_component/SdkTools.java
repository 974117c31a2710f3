/*
 * Tells whether a package is installed by asking the application's PackageManager for its info.
 * Any failure counts as not installed and is logged. A missing package is logged as an error
 * message; any other exception is logged whole. It needs TechToolsSetting.getApplication() to be
 * non-null when called.
 */
package com.sydator.sdk_component;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Keep;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.service.CustomLogService;

/**
 * 分支内工具
 */
@Keep
public class SdkTools {

    public static final String PACKAGE_NAME_WX = "com.tencent.mm";
    public static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";
    public static final String PACKAGE_NAME_WEI_BO = "com.sina.weibo";

    /**
     * 检测应用是否安装
     *
     * @param packageName packageName
     * @return true:安装 false:未安装
     */
    public static boolean isAppInstall(String packageName) {
        boolean installed = false;
        PackageManager manager = TechToolsSetting.getApplication().getPackageManager();
        try {
            // Only whether info comes back is used; the signatures requested with it are not read.
            PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null)
                installed = true;
        } catch (Exception e) {
            // NameNotFoundException is the usual outcome for an absent package, so it is logged by
            // message only, not as a full exception.
            if (e instanceof PackageManager.NameNotFoundException) {
                CustomLogService.error(SdkTools.class.getSimpleName(), e.getMessage());
            } else {
                CustomLogService.exception(e);
            }
        }
        return installed;
    }
}
