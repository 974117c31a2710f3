/*
 * Decides once whether the device passes the isXiaoMi check and caches the answer as a "true" or
 * "false" string. The first call reads build.prop from the system root directory and tests whether
 * any of three properties is present. If that file cannot be read, it falls back to the
 * manufacturer name and a set of model prefixes and numbers, and logs the error. setIsXiaoMi
 * overwrites the cache, so later calls skip detection entirely.
 */
package com.sydator.tech.utils;

import android.os.Build;
import android.os.Environment;
import android.support.annotation.Keep;

import com.sydator.tech.service.CustomLogService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;

@Keep
public class ManufacturerTools {
    /**
     * Stored as a string and checked with Tools.isEmpty, so an unset value triggers detection on
     * the next call.
     */
    private static String isXiaoMi;

    public static boolean isXiaoMi() {
        if (Tools.isEmpty(isXiaoMi)) {
            try {
                Properties properties = new Properties();
                properties.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
                if (properties.getProperty("ro.miui.ui.version.code") != null
                        || properties.getProperty("ro.miui.ui.version.name") != null
                        || properties.getProperty("ro.miui.internal.storage") != null) {
                    // 已经确认该版本系统为小米系统
                    isXiaoMi = Boolean.TRUE.toString();
                } else {
                    isXiaoMi = Boolean.FALSE.toString();
                }
            } catch (Exception e) {
                // The fallback answer is cached just like a build.prop result, so detection is not
                // retried after a failure.
                if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                        || Build.MODEL.startsWith("HM ") ||
                        Build.MODEL.startsWith("MI ") ||
                        Build.MODEL.equals("2014011") ||
                        Build.MODEL.equals("2014501") ||
                        Build.MODEL.equals("2013022") ||
                        Build.MODEL.equals("2013023")) {
                    isXiaoMi = Boolean.TRUE.toString();
                } else {
                    isXiaoMi = Boolean.FALSE.toString();
                }
                // A missing file is logged only by its message. Any other failure is logged as a
                // full exception.
                if (e instanceof FileNotFoundException) {
                    CustomLogService.error(ManufacturerTools.class.getSimpleName(), e.getMessage());
                } else {
                    CustomLogService.exception(e);
                }
            }
        }
        return Tools.parseBoolean(isXiaoMi);
    }

    public static void setIsXiaoMi(boolean xiaoMi) {
        // Whatever is stored here replaces a detected value, and isXiaoMi returns it from then on.
        isXiaoMi = String.valueOf(xiaoMi);
    }
}
