/*
 * Formats epoch milliseconds with a caller's pattern under Locale.CHINA and the default time zone,
 * and returns an empty string when the pattern is missing; the string variant parses the time with
 * Long.valueOf, which throws on non-numeric text.
 */
package com.dradelia.news.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    public static String formatTime(long time, String dateFormat) {
        if (dateFormat != null && dateFormat.length() != 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.CHINA);
            return simpleDateFormat.format(new Date(time));
        } else {
            return "";
        }
    }

    public static String formatTimeString(String time, String dateFormat) {
        if (dateFormat == null || dateFormat.length() == 0 || time == null) {
            return "";
        }
        return formatTime(Long.valueOf(time), dateFormat);
    }
}
