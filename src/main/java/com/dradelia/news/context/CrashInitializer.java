/*
 * Sets up Bugly crash reporting with the device id as both device id and user id, plus the app
 * channel. Uploading and the log cache are enabled only in the process whose name equals the
 * package name. It also writes tagged info lines for the lifecycle loggers and resets the reported
 * channel whenever the foreground state changes.
 */
package com.dradelia.news.context;

import android.app.Application;

import com.sydator.tech.service.AppInfoService;
import com.dradelia.news.utils.WeekUtils;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Bugly 版崩溃日志收集。
 *
 */
public class CrashInitializer {

    /**
     * Expects DradeLiaApplication.getInstance() to be set already, since the channel is set on
     * that instance.
     */
    public static void init(Application application, String processName) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);

        // 配置多进程。
        strategy.setUploadProcess(WeekUtils.equals(application.getPackageName(), processName));

        // 配置自定义设备号。
        strategy.setDeviceID(AppInfoService.getDeviceId());

        // 配置渠道号。
        CrashReport.setAppChannel(DradeLiaApplication.getInstance(), AppInfoService.getChannel());

        // 配置初始化。
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", AppInfoService.isTest(), strategy);

        // 设置日志缓存。
        if (WeekUtils.equals(application.getPackageName(), processName)) {
            BuglyLog.setCache(1024);
        }

        // 以设备号作为用户ID。
        CrashReport.setUserId(AppInfoService.getDeviceId());

        // Fires only once ActivityStateMonitor.setActivityCallback has registered lifecycle
        // callbacks, which DradeLiaApplication does in the main process only.
        ActivityStateMonitor.addForegroundListener(new ChannelUpdater());
    }

    public static void log(String tag, String message) {
        BuglyLog.i(tag, message);
    }

    private static class ChannelUpdater implements ActivityStateMonitor.ForegroundListener {

        @Override
        public void onForeground() {
            // 配置渠道号。
            CrashReport.setAppChannel(DradeLiaApplication.getInstance(), AppInfoService.getCurChannel());
        }

    }

}
