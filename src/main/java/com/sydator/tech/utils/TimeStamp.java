/*
 * Throttles updates by storing a time and a minimum interval. Both update methods advance the
 * stored time only when the candidate, either now or another stamp's time, is strictly later than
 * the stored time plus interval, and they return whether it changed.
 */
package com.sydator.tech.utils;

import android.support.annotation.Keep;

@Keep
public class TimeStamp {
    private long timeMillis;
    private long interval;

    /// 时间{{{
    private long getNextTimeMillis() {
        return timeMillis + interval;
    }

    public boolean update() {
        boolean isUpdated = false;
        if (needUpdate()) {
            timeMillis = System.currentTimeMillis();
            isUpdated = true;
        }
        return isUpdated;
    }

    public boolean update(TimeStamp timeStamp) {
        boolean isUpdated = false;
        if (needUpdate(timeStamp)) {
            timeMillis = timeStamp.timeMillis;
            isUpdated = true;
        }
        return isUpdated;
    }

    public boolean needUpdate(TimeStamp timeStamp) {
        // Strictly greater: with time 1000 and interval 500, 1500 is rejected and 1501 accepted.
        return timeStamp.timeMillis > getNextTimeMillis();
    }

    public boolean needUpdate() {
        return System.currentTimeMillis() > getNextTimeMillis();
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    ///}}}
}
