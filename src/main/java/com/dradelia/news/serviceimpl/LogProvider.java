/*
 * Routes the CustomLogService levels into one helper that writes to Android's Log. Each level
 * method passes its matching Log constant, and trace formats the calling and called frames into
 * one ERROR line under the TRACE tag. Messages tagged bugly also go to CrashInitializer in every
 * build, while logcat output happens only in test builds.
 */
package com.dradelia.news.serviceimpl;

import android.util.Log;

import com.dradelia.news.context.CrashInitializer;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.service.AppInfoService;
import com.sydator.tech.service.CustomLogService;

class LogProvider extends CustomLogService {
    @Override
    protected void verboseImpl(String tag, String message) {
        logWithLevel(tag, message, Log.VERBOSE);
    }

    @Override
    protected void debugImpl(String tag, String message) {
        logWithLevel(tag, message, Log.DEBUG);
    }

    @Override
    protected void infoImpl(String tag, String message) {
        logWithLevel(tag, message, Log.INFO);
    }

    @Override
    protected void warnImpl(String tag, String message) {
        logWithLevel(tag, message, Log.WARN);
    }

    @Override
    protected void errorImpl(String tag, String message) {
        logWithLevel(tag, message, Log.ERROR);
    }

    @Override
    protected void traceImpl(StackTraceElement invokerStackTraceElement, StackTraceElement invokedStackTraceElement) {
        String className = invokerStackTraceElement.getClassName();
        String methodName = invokerStackTraceElement.getMethodName();
        String fileName = invokerStackTraceElement.getFileName();
        int lineNumber = invokerStackTraceElement.getLineNumber();
        String implByClassName = invokedStackTraceElement.getClassName();
        String implByMethodName = invokedStackTraceElement.getMethodName();
        String tag = "TRACE";
        String finalMessage = "[INVOKER:" + className + "." + methodName + "(" + fileName + ":" + lineNumber + ")]" + "[INVOKED:" + implByClassName + "." + implByMethodName + "]";
        logWithLevel(tag, finalMessage, Log.ERROR);
    }

    @Override
    protected void exceptionImpl(Throwable throwable) {
    }

    private void logWithLevel(String tag, String message, int level) {
        // Messages without a tag are dropped entirely, even for crash reporting; a missing message
        // becomes an empty string.
        if (WeekUtils.isEmpty(tag)) {
            return;
        }
        if (WeekUtils.isEmpty(message)) {
            message = "";
        }
        // The bugly tag reaches the crash reporter before the test-build check, so those lines are
        // kept in release builds too.
        if ("bugly".equals(tag)) {
            CrashInitializer.log(tag, message);
        }
        if (!AppInfoService.isTest()) {
            return;
        }
        // Levels other than the five handled here produce no output.
        switch (level){
            case Log.VERBOSE:
                Log.v(tag, message);
                break;
            case Log.DEBUG:
                Log.d(tag, message);
                break;
            case Log.INFO:
                Log.i(tag, message);
                break;
            case Log.WARN:
                Log.w(tag, message);
                break;
            case Log.ERROR:
                Log.e(tag, message);
                break;
        }
    }
}
