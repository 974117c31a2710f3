/*
 * Stand-in for the analytics SDK's logger: formats and writes to logcat under "analysis.<tag>".
 */
package com.netease.tech.analysis.log;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String format, Object... args) {
        Log.d("analysis." + tag, format(format, args), throwable(args));
    }

    public static void debug(String format, Object... args) {
        debug("", format, args);
    }

    public static void info(String tag, String format, Object... args) {
        Log.i("analysis." + tag, format(format, args));
    }

    public static void error(String tag, String msg) {
        Log.e("analysis." + tag, msg);
    }

    private static String format(String format, Object... args) {
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    private static Throwable throwable(Object... args) {
        return args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
    }
}
