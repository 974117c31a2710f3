/*
 * Writes each activity lifecycle event to the crash-report log as two lines. One holds the
 * monitor's live activity count and heap figures, the other names the activity instance and the
 * event. It also tells the monitor which activities to leave out of foreground counting.
 */
package com.dradelia.news.context;

import android.app.Activity;

import com.dradelia.news.task.splash.SplashActivity;

import java.util.Locale;

/**
 * 打印Activity生命周期。
 */
public class ActivityLifecycleLogger implements ActivityStateMonitor.ActivityCallback {

    /**
     * Matched by exact class, so subclasses of these activities are not excluded.
     */
    private final Class[] excludedActivities = new Class[] {
        SplashActivity.class,
    };

    @Override
    public void onEvent(Activity activity, int count, String event) {
        Runtime runtime = Runtime.getRuntime();
        // Shifting right by 10 turns bytes into KB, e.g. 3,145,728 bytes gives 3072.
        long free = runtime.freeMemory() >> 10;
        long total = runtime.totalMemory() >> 10;
        long max = runtime.maxMemory() >> 10;

        String memory = String.format(Locale.US, "Count:%3d, Free:%6dKB, Total:%6dKB, Max:%6dKB", count, free, total, max);
        // The identity is the hash code in eight hex digits, e.g. 255 prints as 0x000000ff.
        String lifecycle = String.format("%s@0x%08x %s", activity.getClass().getSimpleName(), activity.hashCode(), event);

        CrashInitializer.log("activity_count", memory);
        CrashInitializer.log("lifecycle", lifecycle);
    }

    @Override
    public boolean shouldIgnore(Activity activity) {
        boolean ignore = false;

        for (Class clazz : excludedActivities) {
            if (activity.getClass().equals(clazz)) {
                ignore = true;
                break;
            }
        }

        return ignore;
    }
}
