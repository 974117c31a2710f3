/*
 * Stand-in for the analytics SDK's native library, which scrambles the cached and uploaded text
 * with the app id. The stand-in is always loaded and keeps the text as it is: method2 undoes
 * method1.
 */
package com.netease.tech.analysis;

public class MobileAnalysisNative {
    public static boolean loaded = true;

    public static String method1(String text, String appid) {
        return text;
    }

    public static String method2(String text, String appid) {
        return text;
    }
}
