/*
 * Wraps resource lookups so they go through the application instance, and adds day helpers:
 * getDayIndex counts whole local days since the epoch, and getRelativeDayName turns such a count
 * into a relative label or a weekday name.
 */
package com.dradelia.news.utils;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.dradelia.news.context.DradeLiaApplication;
import com.sydator.tech.utils.Tools;

import java.util.TimeZone;

public class WeekUtils extends Tools {

    public static @NonNull
    String getFormattedString(@StringRes int id, Object... formatArgs) {
        return getString(DradeLiaApplication.getInstance(), id, formatArgs);
    }

    public static int getColorById(@ColorRes int id) {
        return getColor(DradeLiaApplication.getInstance(), id);
    }

    public static Drawable getDrawableById(@DrawableRes int id) {
        return getDrawable(DradeLiaApplication.getInstance(), id);
    }

    public static int getDayIndex(long time) {
        TimeZone timeZone = TimeZone.getDefault();
        // Only the zone's raw offset is added, so daylight saving is not counted; with an offset
        // of 28,800,000 ms, time 57,600,000 gives 86,400,000 / 86,400,000 = day 1.
        return (int) ((time + timeZone.getRawOffset()) / (24 * 60 * 60 * 1000L));
    }

    public static String getRelativeDayName(int dayIndex) {
        // Today, the day after and the day before get fixed labels; any other day is named by its
        // offset from the epoch day, so day 3 gives (3 + 4) % 7 = 0, the first entry.
        int toDayIndex = getDayIndex(System.currentTimeMillis());
        // day index 0 (1970-01-01) was a Thursday
        return dayIndex == toDayIndex ? "今天"
                : dayIndex == toDayIndex + 1 ? "明天"
                : dayIndex == toDayIndex - 1 ? "昨天"
                : weekNamesSundayFirst[(dayIndex + 4) % 7];
    }

    public static final String weekNamesSundayFirst[] = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    public static final String weekNamesMondayFirst[] = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * Maps the weekday digit at the fourth-last position to its Monday-first name
     * and appends the last three characters.
     * Empty or too short input gives an empty string.
     */
    public static String formatWeekdayDate(String date) {
        if (WeekUtils.isEmpty(date) || date.length() < 4) {
            return "";
        } else {
            String number = date.substring(date.length() - 4, date.length() - 3);
            // (n - 1) % 7 maps digit 1 to the first entry and 7 to the last; for "ab3xyz" the
            // digit is 3, which gives the third entry followed by "xyz".
            return weekNamesMondayFirst[(WeekUtils.parseInt(number) - 1) % 7] + date.substring(date.length() - 3);
        }
    }
}
