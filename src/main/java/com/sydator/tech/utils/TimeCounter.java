/*
 * Counts down to a wall-clock deadline on a tick loop shared by all counters on the main looper.
 * start adds the counter to the CounterScheduler singleton, which posts a message every 16 ms and
 * calls update on each registered counter. update fires the update listener each time the
 * remaining time crosses an interval boundary, and it removes the counter and fires the time-up
 * listener once the remaining time reaches zero. A deadline must be set before start. Counters
 * given a view via setBindView are tracked weakly and paused or resumed as activities stop or
 * start.
 */
package com.sydator.tech.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.service.CustomLogService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep
public class TimeCounter {
    private static final String TAG = "TimeCountDownCounter";

    private long timeUp = 0;
    /**
     * Threshold of remaining millis: the update listener fires when the remaining time drops to or
     * below it.
     */
    private long nextTickTime = 0;
    /**
     * Integer division gives 16 ms as the default step.
     */
    private int interval = 1000 / 60;
    private Object mTag;
    private HashMap<String, Object> tags = new HashMap();
    private OnTimeUpListener onTimeUpListener;
    private OnTimeUpdateListener onTimeUpdateListener;

    private boolean started = false;
    private View bindView = null;

    public TimeCounter() {
    }

    /// 时间{{{
    public long getLeftTimeMillis() {
        long leftTime = timeUp - System.currentTimeMillis();
        // Clamped at 0, so after the deadline this reports 0 rather than a negative value.
        return leftTime > 0 ? leftTime : 0;
    }
    public TimeCounter setLeftTimeMillis(long delay) {
        long currTimeMillis = System.currentTimeMillis();
        // Keeps currTimeMillis + delay from overflowing a long. A negative or too-large delay is
        // only logged, and the deadline stays unchanged.
        long maxDelay = Long.MAX_VALUE - currTimeMillis;
        if (delay < 0) {
            CustomLogService.exception(new RuntimeException("leftTimeMillis less than 0"));
        } else if (delay > maxDelay) {
            CustomLogService.exception(new RuntimeException("leftTimeMillis is too big"));
        } else {
            setTimeUp(currTimeMillis + delay);
        }
        return this;
    }

    public long getTimeUp() {
        return timeUp;
    }
    public TimeCounter setTimeUp(long timeUp) {
        this.timeUp = timeUp;
        // Setting the threshold to the full remaining time makes the next update fire the update
        // listener at once.
        nextTickTime = getLeftTimeMillis();
        return this;
    }

    public int getInterval() {
        return interval;
    }
    public TimeCounter setInterval(int interval) {
        // Must be positive, because update divides by it whenever an update listener is set.
        this.interval = interval;
        return this;
    }
    ///}}}

    /// Tag {{{
    public Object getTag() {
        return mTag;
    }

    public TimeCounter setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag(String key) {
        return tags.get(key);
    }

    public TimeCounter setTag(String key, Object tag) {
        tags.put(key, tag);
        return this;
    }
    ///}}}


    public TimeCounter setOnTimeUpListener(OnTimeUpListener listener) {
        onTimeUpListener = listener;
        return this;
    }

    public TimeCounter setOnTimeUpdateListener(OnTimeUpdateListener listener) {
        onTimeUpdateListener = listener;
        return this;
    }

    /**
     * 绑定一个view来让函数根据显示状态而不需要手动停止
     */
    public void setBindView(View v) {
        bindView = v;
        // Each call appends a new weak reference, even for a counter that is already tracked.
        ActivityLifecycleTracker.INSTANCE.counterRefs.add(new WeakReference(this));
    }

    public TimeCounter start() {
        // A timeUp of 0 means no deadline was ever set.
        if (0 == timeUp) {
            CustomLogService.exception(new RuntimeException("timeUp not found"));
        } else {
            started = true;
            CounterScheduler.getInstance().addCounter(this);
        }
        return this;
    }

    public TimeCounter stop() {
        started = false;
        // Removing a counter that is not scheduled leaves the list unchanged.
        CounterScheduler.getInstance().removeCounter(this);
        return this;
    }

    public TimeCounter update() {
        long leftTimeMillis = getLeftTimeMillis();

        // The counter drops out of the loop, but both listeners below still run during this pass.
        if (leftTimeMillis <= 0) {
            CounterScheduler.getInstance().removeCounter(this);
        }

        if (null != onTimeUpdateListener && leftTimeMillis <= nextTickTime) {
            // Rounds the threshold down to the interval boundary below. Example: interval 1000 and
            // 2500 ms left give (2499)/1000 = 2, so the threshold becomes 2000. At 0 left, -1/1000
            // truncates to 0.
            long leftInterval = (leftTimeMillis - 1) / interval;
            nextTickTime = leftInterval * interval;
            onTimeUpdateListener.onTimeUpdate(this);
        }

        if (null != onTimeUpListener && leftTimeMillis <= 0) {
            onTimeUpListener.onTimeUp(this);
        }

        return this;
    }

    @Keep
    public interface OnTimeUpListener {
        void onTimeUp(TimeCounter timeCounter);
    }

    @Keep
    public interface OnTimeUpdateListener {
        void onTimeUpdate(TimeCounter timeCounter);
    }

    /**
     * Runs on the main looper and forwards MSG_TICK to the scheduler's tick, so every update call
     * happens on the main thread.
     */
    private static class SchedulerHandler extends Handler {
        private WeakReference<CounterScheduler> scheduler;

        public SchedulerHandler(CounterScheduler scheduler) {
            super(Looper.getMainLooper());
            this.scheduler = new WeakReference(scheduler);
        }


        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case CounterScheduler.MSG_TICK: {
                    CounterScheduler scheduler = this.scheduler.get();
                    if (null != scheduler) {
                        scheduler.tick();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private static class CounterScheduler {
        /**
         * Used both as the message code and as the 16 ms delay between ticks.
         */
        static final int MSG_TICK = 1000 / 60;

        private boolean running = false;
        private List<TimeCounter> counters = new ArrayList<>();
        private Handler handler = new SchedulerHandler(this);

        private static final CounterScheduler INSTANCE = new CounterScheduler();
        public static CounterScheduler getInstance() {
            return INSTANCE;
        }

        /**
         * After updating every counter, the next tick is posted only while counters remain.
         * Otherwise running is cleared, so the next addCounter restarts the loop.
         */
        public void tick() {
            for (int i = 0; i < counters.size(); i++) {
                counters.get(i).update();
            }
            if (counters.size() > 0 && running) {
                handler.sendEmptyMessageDelayed(MSG_TICK, MSG_TICK);
            } else {
                running = false;
            }
        }

        public CounterScheduler addCounter(TimeCounter counter) {
            // The lifecycle tracker is registered on the first add that finds an Application. If
            // none is available yet, registration is tried again on later adds.
            if (!ActivityLifecycleTracker.INSTANCE.registered) {
                Application app = TechToolsSetting.getApplication();
                if (null != app) {
                    app.registerActivityLifecycleCallbacks(ActivityLifecycleTracker.INSTANCE);
                    ActivityLifecycleTracker.INSTANCE.registered = true;
                }
            }

            // A counter already in the list is not added twice.
            if (!counters.contains(counter)) {
                counters.add(counter);
            }
            // The loop starts only when the first counter arrives and no loop is running; the
            // first tick is posted with no delay.
            if (counters.size() == 1 && !running) {
                running = true;
                handler.sendEmptyMessageDelayed(MSG_TICK, 0);
            }
            return this;
        }

        public CounterScheduler removeCounter(TimeCounter counter) {
            counters.remove(counter);
            return this;
        }
    }

    private static class ActivityLifecycleTracker implements android.app.Application.ActivityLifecycleCallbacks {
        static final ActivityLifecycleTracker INSTANCE = new ActivityLifecycleTracker();

        /**
         * Weak references keep this list from holding bound counters in memory.
         */
        ArrayList<WeakReference<TimeCounter>> counterRefs = new ArrayList();
        boolean registered = false;

        /**
         * With isShow true, started bound counters whose view window is not GONE are rescheduled.
         * With false, those whose window is GONE are removed. Cleared references are dropped
         * afterwards by rebuilding the list.
         */
        private void updateBoundCounters(boolean isShow) {
            boolean needSweep = false;
            for (int i = 0; i < counterRefs.size(); i++) {
                boolean needRemove = false;
                WeakReference<TimeCounter> ref = counterRefs.get(i);
                TimeCounter counter = null;
                if (null == ref || null == (counter = ref.get())) {
                    needRemove = true;
                } else if (null != counter.bindView && counter.started) {
                    if (View.GONE == counter.bindView.getWindowVisibility()) {
                        if (!isShow) {
                            CounterScheduler.getInstance().removeCounter(counter);
                        }
                    } else {
                        if (isShow) {
                            CounterScheduler.getInstance().addCounter(counter);
                        }
                    }
                }

                needSweep |= needRemove;
            }
            if (needSweep) {
                // Rebuilding the list, rather than removing items during the scan, keeps the first
                // loop's indices stable.
                final ArrayList<WeakReference<TimeCounter>> swap = new ArrayList(counterRefs.size() * 3 / 2 + 10);
                for (int i = 0; i < counterRefs.size(); i++) {
                    final WeakReference<TimeCounter> ref = counterRefs.get(i);
                    TimeCounter counter = null;
                    if (null == ref || null == (counter = ref.get())) {
                        continue;
                    }
                    swap.add(ref);
                }
                counterRefs = swap;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            Window window = activity.getWindow();
            if (null != window) {
                WindowManager.LayoutParams param = window.getAttributes();
                // Bound counters are refreshed only when the activity's window params carry a
                // token.
                if (null != param && null != param.token) {
                    updateBoundCounters(true);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Only counters whose bound view's window reports GONE are paused here.
            updateBoundCounters(false);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
