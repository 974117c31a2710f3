/*
 * Application entry point that stores itself as a static instance. Configuration, crash reporting
 * and push are initialized in every process. Lifecycle logging, foreground listeners, plugins and
 * analytics are set up only in the process whose name equals the package name. The instance is set
 * first because the initializers read it, and crash reporting is set up before push and the
 * main-process work.
 */
package com.dradelia.news.context;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

import com.dradelia.news.R;
import com.dradelia.news.serviceimpl.AppConfigurator;
import com.dradelia.news.utils.WeekUtils;

public class DradeLiaApplication extends Application {

    private static DradeLiaApplication instance;
    private static LayoutInflater layoutInflater;
    public static DradeLiaApplication getInstance() {
        return instance;
    }
    /**
     * Built lazily from the application instance, so it is only valid after onCreate has set that
     * instance.
     */
    public static LayoutInflater getLayoutInflater() {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(instance);
        }
        return layoutInflater;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before the initializers below, which read getInstance().
        instance = this;
        setTheme(R.style.AppTheme);

        // 获取当前进程名，用于区分多进程。
        String processName = getCurrentProcessName();

        // 初始化AppConfiguratorService
        AppConfigurator.initialize();

        // 优先Crash。
        CrashInitializer.init(this, processName);
        PushManager.init();

        // 根进程，做更多的初始化；其他进程，只初始化必要的工具即可；
        if (WeekUtils.equals(getPackageName(), processName)) {
            // 全量打印Activity生命周期。
            ActivityStateMonitor.setActivityCallback(new ActivityLifecycleLogger());

            // 全量打印Fragment生命周期。
            new FragmentLogger().register();

            // 发送登录完成事件
            ActivityStateMonitor.addForegroundListener(new LoginOnForegroundListener());

            PluginLauncher.init(this);

            AnalysisInitializer.init();
        }

    }

    /**
     * Matches this pid against the running app processes. It returns "" when none matches, which
     * makes onCreate skip the main-process branch.
     */
    private String getCurrentProcessName() {

        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }

        return "";

    }
}
