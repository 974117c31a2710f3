/*
 * A TextView that shows the remaining time of a TimeCounter as HH:mm:ss, mm:ss or mm:ss:SS. The
 * counter's update callback first passes the event to an optional user listener. Then update()
 * rewrites the digits in the shared value array and invalidate() redraws them. The slice of the
 * array that is shown is chosen again only when the hour, minute or second level changes.
 * runningState records what the caller asked for, visibility decides whether the counter actually
 * ticks, and detaching from the window stops it and drops the user listeners.
 */
package com.sydator.tech.widget;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sydator.tech.utils.TimeCounter;

/**
 * 简易倒计时View<br/>
 * 支持 mm:ss:SS/HH:mm:ss 和 mm:ss/HH:mm:ss 两种显示模式<br/>
 */
@Keep
public class TimeCounterView extends TextView {

    /**
     * Values for setFormat: 0 shows mm:ss:SS below an hour and 1 shows mm:ss; both switch to
     * HH:mm:ss once hours are present.
     */
    public static final int FORMAT_msS_Hms = 0;
    public static final int FORMAT_ms_Hms = 1;

    /**
     * Display levels, picked by the largest nonzero unit of the remaining time; initLevelState
     * uses LEVEL_SECONDS - 1 as a value that no real level matches.
     */
    private static final int LEVEL_SECONDS = 0;
    private static final int LEVEL_MINUTES = LEVEL_SECONDS + 1;
    private static final int LEVEL_HOURS = LEVEL_MINUTES + 1;

    private TimeCounter.OnTimeUpListener onTimeUpListener;
    private TimeCounter.OnTimeUpdateListener onTimeUpdateListener;
    private TimeCounter counter = new TimeCounter();
    /**
     * These internal listeners stay registered on the counter for the view's whole life, so user
     * listeners can be swapped or cleared without touching the counter.
     */
    private final TimeCounter.OnTimeUpListener mOnTimeUpListener = new TimeCounter.OnTimeUpListener() {

        @Override
        public void onTimeUp(TimeCounter tc) {
            if (onTimeUpListener != null) {
                onTimeUpListener.onTimeUp(counter);
            }
        }

    };
    private final TimeCounter.OnTimeUpdateListener mOnTimeUpdateListener = new TimeCounter.OnTimeUpdateListener() {

        @Override
        public void onTimeUpdate(TimeCounter tc) {
            if (onTimeUpdateListener != null) {
                onTimeUpdateListener.onTimeUpdate(counter);
            }
            // update() edits value in place; invalidate() is what makes the new digits appear when
            // the shown slice has not changed.
            update();
            invalidate();
        }

    };
    private int showing = View.VISIBLE;
    /**
     * Digit buffer laid out as HH:mm:ss:SS, with colons at 2, 5 and 8; update writes only the
     * digit slots.
     */
    protected char[] value = new char[]{'0', '0', ':', '0', '0', ':', '0', '0', ':', '0', '0'};
    /**
     * Below this remaining time the text is drawn in fake bold; the default is 30 s.
     */
    private long alertTimeMillis = 30 * 1000l;
    private int format = FORMAT_msS_Hms;
    private int levelState = LEVEL_SECONDS;
    private boolean alertState = false;
    private boolean runningState = false;

    public TimeCounterView(Context context) {
        super(context);
        init();
    }

    public TimeCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    final public long getAlertTimeMillis() {
        return alertTimeMillis;
    }

    final public void setAlertTimeMillis(long alertTimeMillis) {
        this.alertTimeMillis = alertTimeMillis;
    }

    /**
     * Changing the time resets the level, so the next update selects the text slice again.
     */
    final public TimeCounterView setLeftTimeMillis(long timeMillis) {
        counter.setLeftTimeMillis(timeMillis);
        initLevelState();
        return this;
    }

    final public long getLeftTimeMillis() {
        return counter.getLeftTimeMillis();
    }

    final public TimeCounterView setTimeUp(long timeMillis) {
        counter.setTimeUp(timeMillis);
        initLevelState();
        return this;
    }

    final public long getTimeUp() {
        return counter.getTimeUp();
    }

    final public TimeCounterView setInterval(int interval) {
        counter.setInterval(interval);
        return this;
    }

    final public int getInterval() {
        return counter.getInterval();
    }

    final public int getFormat() {
        return format;
    }

    /**
     * format is read only in bundleText, which runs on a level change, so setting it before
     * setLeftTimeMillis or setTimeUp lets it take effect on the next update.
     */
    final public TimeCounterView setFormat(int format) {
        this.format = format;
        return this;
    }

    /**
     * Records the request even while hidden; onVisibilityChanged starts the counter once the view
     * becomes visible.
     */
    final public TimeCounterView start() {
        runningState = true;
        if (isShowing()) {
            counter.start();
        }
        return this;
    }

    final public TimeCounterView stop() {
        runningState = false;
        counter.stop();
        return this;
    }

    final public boolean isRunning() {
        return runningState;
    }

    final public boolean isShowing() {
        return showing == View.VISIBLE;
    }

    final public TimeCounterView setOnTimeUpListener(TimeCounter.OnTimeUpListener listener) {
        this.onTimeUpListener = listener;
        return this;
    }

    final public TimeCounterView setOnTimeUpdateListener(TimeCounter.OnTimeUpdateListener listener) {
        this.onTimeUpdateListener = listener;
        return this;
    }

    private void init() {
        counter.setTag(this)
                .setOnTimeUpListener(mOnTimeUpListener)
                .setOnTimeUpdateListener(mOnTimeUpdateListener);
    }

    protected void update() {
        long leftTimeMillis = getLeftTimeMillis();
        // 小时只显示两位, 上限为 99:59:59.99
        if (leftTimeMillis >= 100l * 3600000l) {
            leftTimeMillis = 100l * 3600000l - 1l;
        }
        // Example: 3,723,450 ms is 62 whole minutes, so hours is 1 and minutes is 2. Seconds are
        // 3723 % 60 = 3 and hundredths are 372345 % 100 = 45, so the buffer reads 01:02:03:45. The
        // last pair holds hundredths, not milliseconds.
        long time_hours = leftTimeMillis / 60000l / 60;
        long time_minutes = leftTimeMillis / 60000l % 60;
        long time_seconds = leftTimeMillis / 1000l % 60;
        long time_milliseconds = leftTimeMillis / 10l % 100;

        // Adding '0' turns each decimal digit 0..9 into its character; the cap above keeps hours
        // to two digits.
        value[0] = (char) ((time_hours / 10) + '0');
        value[1] = (char) ((time_hours % 10) + '0');
        value[3] = (char) ((time_minutes / 10) + '0');
        value[4] = (char) ((time_minutes % 10) + '0');
        value[6] = (char) ((time_seconds / 10) + '0');
        value[7] = (char) ((time_seconds % 10) + '0');
        value[9] = (char) ((time_milliseconds / 10) + '0');
        value[10] = (char) ((time_milliseconds % 10) + '0');

        // Bold is toggled only when the under-threshold state flips, so the paint is not touched
        // on every tick.
        if (alertState != (leftTimeMillis < alertTimeMillis)) {
            alertState = !alertState;
            getPaint().setFakeBoldText(alertState);
        }
        //根据剩余时间 决定显示级别
        int levelState;
        if (time_hours > 0l) {
            levelState = LEVEL_HOURS;
        } else if (time_minutes > 0l) {
            levelState = LEVEL_MINUTES;
        } else {
            levelState = LEVEL_SECONDS;
        }
        // bundleText runs only on a level change; between changes the TextView keeps showing the
        // same slice of value.
        if (this.levelState != levelState) {
            this.levelState = levelState;
            bundleText();
        }
    }

    private void initLevelState() {
        // -1 matches no level, which forces the next update to call bundleText.
        levelState = LEVEL_SECONDS - 1;
    }

    /**
     * setText(char[], start, len) shows a slice of value that it does not copy. Offset 3 with
     * length 5 gives mm:ss, offset 3 with length 8 gives mm:ss:SS, and offset 0 with length 8
     * gives HH:mm:ss. An unknown format sets no text.
     */
    private void bundleText() {
        if (format == FORMAT_ms_Hms) {
            if (levelState == LEVEL_MINUTES || levelState == LEVEL_SECONDS)
                setText(value, 3, 5);
            else if (levelState == LEVEL_HOURS) setText(value, 0, 8);
        } else if (format == FORMAT_msS_Hms) {
            if (levelState == LEVEL_MINUTES || levelState == LEVEL_SECONDS)
                setText(value, 3, 8);
            else if (levelState == LEVEL_HOURS) setText(value, 0, 8);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // visibility belongs to changedView, which may be this view or an ancestor. counter is
        // still null if this is called from inside the TextView constructor, because fields are
        // initialized only after super returns.
        showing = visibility;
        if (counter != null) {
            if (isShowing() && isRunning()) {
                counter.start();
            } else {
                counter.stop();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the counter on detach and drops the user listeners, which must be set again if the
        // view is reattached; runningState is not cleared.
        if (counter != null) {
            counter.stop();
        }
        onTimeUpListener = null;
        onTimeUpdateListener = null;
    }
}
