/*
 * Converts millisecond timestamps into calendar fields and formatted strings, and parses strings
 * back into timestamps. Most methods share one static Calendar, one Date and a map holding one
 * SimpleDateFormat per pattern, all in the default zone and locale, so each call overwrites that
 * shared state. parse(long, String) first looks for a CachedFormat for the pattern and otherwise
 * formats directly.
 */
package com.sydator.tech.utils;

import android.support.annotation.Keep;

import com.sydator.tech.cache.IntCache;
import com.sydator.tech.service.CustomLogService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@Keep
@SuppressWarnings("ConstantConditions")
public class DateTimeTools {
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE_TIME_WITHOUT_SECOND = "yyyy-MM-dd HH:mm";
    /**
     * The deprecated SENCOND names hold the same strings as the SECOND ones, so both map to the
     * same cached format and map entry.
     */
    @Deprecated
    public static final String FORMAT_DATE_TIME_WITHOUT_SENCOND = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DATE_TIME_WITHOUT_YEAR_AND_SECOND = "MM-dd HH:mm";
    @Deprecated
    public static final String FORMAT_DATE_TIME_WITHOUT_YEAR_AND_SENCOND = "MM-dd HH:mm";
    public static final String FORMAT_DATE_WITHOUT_TEAR = "MM-dd";
    public static final String FORMAT_TIME = "HH:mm:ss";
    public static final String FORMAT_TIME_WITHOUT_SECOND = "HH:mm";
    @Deprecated
    public static final String FORMAT_TIME_WITHOUT_SENCOND = "HH:mm";
    /**
     * Each field getter calls setTimeInMillis before reading a field, because the previous call
     * left the calendar at another time.
     */
    private static final Calendar calendar = Calendar.getInstance();
    private static final HashMap<String, SimpleDateFormat> HASH_MAP = new HashMap<>();
    private static final Date date = new Date();

    // Number of whole days since the epoch, shifted by the zone offset
    public static int getDay(long timestamp) {
        // Example at UTC+8: 57,600,000 plus 28,800,000 gives 86,400,000, which is day 1, the local
        // date one day after the epoch.
        return (int) ((timestamp + calendar.getTimeZone().getOffset(timestamp)) / (24 * 60 * 60 * 1000));
    }

    public static int getYear(long timestamp) {
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.YEAR);
    }

    public static int getMonth(long timestamp) {
        calendar.setTimeInMillis(timestamp);
        // Calendar months start at 0, so adding 1 gives 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(long timestamp) {
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getDayOfWeek(long timestamp) {
        calendar.setTimeInMillis(timestamp);
        // Maps Calendar's Sunday=1 through Saturday=7 to a range of 0 to 6 that starts at Sunday.
        // For example, Sunday gives (1+6)%7=0 and Saturday gives 13%7=6.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 6) % 7;
    }

    public static int getDayOfYear(long timestamp) {
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * These give total units elapsed since the epoch, not hour or minute of day, and they ignore
     * the time zone. For example, 7,200,000 ms gives 2 hours.
     */
    public static long getHour(long timestamp) {
        return timestamp / 3600 / 1000;
    }

    public static long getMinute(long timestamp) {
        return timestamp / 60 / 1000;
    }

    public static long getSecond(long timestamp) {
        return timestamp / 1000;
    }

    public static long getMillisecond(long timestamp) {
        return timestamp;
    }

    public static int getHourOfDay(long timestamp) {
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinuteOfHour(long timestamp) {
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.MINUTE);
    }

    public static int getSecondOfMinute(long timestamp) {
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.SECOND);
    }

    public static int getMillisOfSecond(long timestamp) {
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.MILLISECOND);
    }

    /**
     * Creates each pattern's format on first request and reuses it afterwards.
     */
    public static SimpleDateFormat getFormat(String pattern) {
        SimpleDateFormat format = HASH_MAP.get(pattern);
        if (format == null) {
            format = new SimpleDateFormat(pattern, Locale.getDefault());
            HASH_MAP.put(pattern, format);
        }
        return format;
    }

    /**
     * Example: "HH:mm" for two times within the same minute yields the same cache key, so both
     * look up the same cached string.
     */
    public static String parse(long time, String format) {
        CachedFormat p = CachedFormat.instances.get(format);
        String r;
        if (p != null) {
            r = p.format2(time);
        } else {
            date.setTime(time);
            r = getFormat(format).format(date);
        }
        return r;
    }

    /**
     * A parse failure is logged, and the method returns 0.
     */
    public static long parse(String str, String format) {
        long time = 0;
        try {
            Date date = getFormat(format).parse(str);
            time = date.getTime();
        } catch (Exception e) {
            CustomLogService.exception(e);
        }
        return time;
    }

    // Caches formatted strings of a known pattern, keyed by the time unit that pattern shows
    private static class CachedFormat extends IntCache<String> implements IntCache.ValueBuilder {
        private final String pattern;
        private final FieldExtractor field_extractor;
        /**
         * format2 sets this just before the cache lookup, so buildValue formats the time that
         * produced the key.
         */
        private long lastTime;

        public CachedFormat(String pattern, FieldExtractor field_extractor) {
            this.pattern = pattern;
            this.field_extractor = field_extractor;
        }

        /**
         * The extracted field is the cache key, and this object is passed as the builder.
         */
        private String format2(long time) {
            lastTime = time;
            return (String) get(field_extractor.extract(time), this);
        }

        @Override
        public Object buildValue(int field) {
            return formatCurrent(field);
        }

        /**
         * Ignores field and formats lastTime through the shared Date and the cached
         * SimpleDateFormat.
         */
        public String formatCurrent(int field) {
            date.setTime(lastTime);
            return getFormat(pattern).format(date);
        }

        /**
         * formats, cacheSizes and extractors are parallel arrays: index i pairs a pattern with its
         * cache size and key function, and the static block relies on their equal lengths.
         */
        private static final String[] formats = {
                FORMAT_DATE, FORMAT_TIME, FORMAT_DATE_TIME, FORMAT_TIME_WITHOUT_SECOND,
                FORMAT_DATE_WITHOUT_TEAR,
                FORMAT_DATE_TIME_WITHOUT_SECOND,
                FORMAT_DATE_TIME_WITHOUT_YEAR_AND_SECOND
        };
        private static final int[] cacheSizes = {100, 100, 100, 100, 100, 100, 100};
        /**
         * Each key changes with the smallest unit its pattern shows: the local day for the date
         * patterns, second or minute of the day for the time patterns, and seconds or minutes
         * since the epoch for the date-time patterns.
         */
        private static final FieldExtractor[] extractors = {
                new FieldExtractor() {
                    @Override
                    public int extract(long time) {
                        return getDay(time);
                    }
                },
                new FieldExtractor() {
                    @Override
                    public int extract(long time) {
                        // Example: 3,661,000 ms and the same time one day later both give key
                        // 3661.
                        return (int) ((time / 1000) % (24 * 60 * 60));
                    }
                },
                new FieldExtractor() {
                    @Override
                    public int extract(long time) {
                        return (int) (time / 1000);
                    }
                },
                new FieldExtractor() {
                    @Override
                    public int extract(long time) {
                        // Example: 5,400,000 ms gives 90 minutes into the day, which is key 90.
                        return (int) (time / 1000 / 60 % (24 * 60));
                    }
                },
                new FieldExtractor() {
                    @Override
                    public int extract(long time) {
                        return getDay(time);
                    }
                },
                new FieldExtractor() {
                    @Override
                    public int extract(long time) {
                        return (int) (time / 1000 / 60);
                    }
                },
                new FieldExtractor() {
                    @Override
                    public int extract(long time) {
                        return (int) (time / 1000 / 60);
                    }
                }
        };

        private static final HashMap<String, CachedFormat> instances = new HashMap<>();

        static {
            // Registers the seven patterns, each with a cache size of 100.
            for (int i = 0; i < formats.length; i++) {
                CachedFormat p = new CachedFormat(formats[i], extractors[i]);
                p.setSize(cacheSizes[i]);
                instances.put(formats[i], p);
            }
        }

        interface FieldExtractor {
            int extract(long time);
        }
    }

}
