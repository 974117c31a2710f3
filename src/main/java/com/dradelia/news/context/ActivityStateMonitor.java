/*
 * Tracks activity lifecycles for the whole app through one private singleton. A registered
 * lifecycle callback keeps a count of live activities, a count of started non-ignored activities
 * and a foreground flag, and hands every event to a single optional ActivityCallback. Nothing is
 * tracked until setActivityCallback registers the callbacks with the application. Foreground
 * listeners are called whenever the flag flips, and exitApp uses the last resumed activity and the
 * live count to close the activities and then end the process.
 */
package com.dradelia.news.context;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sydator.tech.TechToolsSetting;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 监听Activity生命周期，统计前后台状态并分发事件；可通过回调忽略部分Activity（如Splash界面）。
 */
public class ActivityStateMonitor {

    public interface ForegroundListener {

        void onForeground();

    }

    public interface ActivityCallback {

        boolean shouldIgnore(Activity activity);

        void onEvent(Activity activity, int count, String event);

    }

    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Counts every created activity, ignored ones included; the callback receives this
            // count, not the started count.
            activityCount += 1;
            dispatchEvent(activity, "event_created");
        }

        @Override
        public void onActivityStarted(Activity activity) {

            // Ignored activities skip the started count and the foreground switch, but their event
            // is still dispatched below.
            if (!(callback != null && callback.shouldIgnore(activity))) {

                startedCount += 1;

                if (!foreground) {
                    // The flag is set before listeners run, so they can read the new state through
                    // onForeground().
                    foreground = true;

                    // Iterates over a copy so a listener can add or remove listeners during the
                    // call without breaking the loop.
                    for (ForegroundListener listener : new ArrayList<>(listeners)) {
                        listener.onForeground();
                    }
                }
            }

            dispatchEvent(activity, "event_started");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Once exit is requested, any activity that comes to the front finishes itself, so
            // back-stack activities close as they resume.
            if (exitRequested) {
                activity.finish();
            }

            // The weak reference keeps the last resumed activity for exitApp without holding it in
            // memory after it is destroyed.
            activityRef = new WeakReference<>(activity);

            dispatchEvent(activity, "event_resumed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            dispatchEvent(activity, "event_paused");
        }

        @Override
        public void onActivityStopped(Activity activity) {

            if (!(callback != null && callback.shouldIgnore(activity))) {

                startedCount -= 1;

                // Going to background: listeners are called through the same onForeground method
                // as on entry, with the flag already false.
                if (startedCount <= 0) {

                    if (foreground) {
                        foreground = false;

                        for (ForegroundListener listener : new ArrayList<>(listeners)) {
                            listener.onForeground();
                        }
                    }
                }
            }

            dispatchEvent(activity, "event_stopped");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            dispatchEvent(activity, "event_saveInstanceState");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityCount -= 1;

            dispatchEvent(activity, "event_destoryed");

            // The last live activity is gone after an exit request, so the process ends here.
            if (activityCount < 1 && exitRequested) {
                System.exit(0);
            }
        }

    }

    /** 实现Activity进入前台的事件监听和分发。 */
    private final LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks();

    /**
     * Only one callback is held; a later setActivityCallback replaces it.
     */
    private ActivityCallback callback;

    private void dispatchEvent(Activity activity, String event) {
        if (callback != null) {
            callback.onEvent(activity, activityCount, event);
        }
    }

    /**
     * Registers the lifecycle callbacks each time it is called; foreground tracking and event
     * dispatch start only after this.
     */
    public static void setActivityCallback(ActivityCallback callback) {
        instance.callback = callback;
        TechToolsSetting.getApplication().registerActivityLifecycleCallbacks(instance.lifecycleCallbacks);
    }

    private WeakReference<Activity> activityRef;
    public static void addForegroundListener(ForegroundListener listener) {
        if (listener != null) {
            instance.listeners.add(listener);
        }
    }
    public static void removeForegroundListener(ForegroundListener listener) {
        if (listener != null) {
            instance.listeners.remove(listener);
        }
    }
    /**
     * Set semantics, so adding the same listener twice keeps one entry.
     */
    private HashSet<ForegroundListener> listeners = new HashSet<>();
    private int startedCount = 0;
    private boolean foreground = false;
    private int activityCount = 0;

    public static boolean onForeground() {
        return instance.foreground;
    }

    private ActivityStateMonitor() {
    }

    /**
     * Eager singleton; every static method works on this instance.
     */
    private static final ActivityStateMonitor instance = new ActivityStateMonitor();

    private boolean exitRequested = false;

    public static void exitApp() {
        instance.exitRequested = true;

        // In the background there is no activity to wind down, so the process exits at once.
        if (!onForeground()) {
            // 如果不在前台，直接退出。
            System.exit(0);
        } else {
            Activity activity = null;

            // Finishes only the last resumed activity; the rest finish as they resume, and the
            // process exits when the live count drops below 1 in onActivityDestroyed.
            if (instance.activityRef != null) {
                activity = instance.activityRef.get();
            }

            if (activity != null) {
                activity.finish();
            }
        }
    }
}
