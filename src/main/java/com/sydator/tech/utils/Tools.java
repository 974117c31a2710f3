/*
 * Gathers static helpers used across the app: null-safe text checks, rounding, dp and sp to pixel
 * conversion, lenient number, boolean and date parsing with fallbacks, broadcasts, resource
 * lookups, URL query parsing and building, clipboard, thread checks, a shared background handler
 * and a Wi-Fi check. Several helpers read the context from TechToolsSetting.getApplication() and
 * fall back to a default, false, null or a fixed doubling when it is null. Wrappers chain into one
 * another: the int rounding overloads into the precision ones, parseInt and parseLong into
 * parseDouble for decimal text, the typed getOnlineConfig into the parse methods, and
 * buildQueryParams into getQueryParams, encode and decode. Deprecated members call
 * CustomLogService.trace() first, and some delegate to ViewUtils.
 */
package com.sydator.tech.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.content.LocalBroadcastManager2;
import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.service.FrameworkService;
import com.sydator.tech.service.UiBusService;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

@Keep
public class Tools {

    /**
     * 编码
     */
    public static final String UTF_8 = "utf-8";

    /**
     * Null counts as empty, so notEmpty(null) is false and isEmpty(null) is true; the two methods
     * are exact opposites.
     */
    public static boolean notEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Compares content across CharSequence types, so a String and a StringBuilder both holding
     * "ab" are equal; two nulls are equal through the identity check.
     */
    public static boolean equals(CharSequence s1, CharSequence s2) {
        if (s1 == s2) {
            return true;
        }
        if ((s1 == null) || (s2 == null)) { // Should only be one null, if any
            return false;
        }
        int length = s1.length();
        if (length != s2.length()) {
            return false;
        }
        // Two Strings use String.equals; any other mix falls to the char-by-char loop, after the
        // length check has already ruled out unequal lengths.
        if ((s1 instanceof String) && (s2 instanceof String)) {
            return s1.equals(s2);
        }
        for (int i = 0; i < length; i++) {
            if (s1.charAt(i) != s2.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 四舍五入
     */
    public static int round5(double src) {
        // round5(src, 0) already returns a whole number, so adding 0.5 and casting only converts
        // it to int: 2.5 gives 3.0, then 3.
        return (int) (round5(src, 0) + 0.5);
    }


    /**
     * Returns the whole-number result of round46(src, 0) as an int, e.g. 2.5 gives 2 and 3.5 gives
     * 4.
     */
    public static int round46(double src) {
        return (int) (round46(src, 0) + 0.5);
    }


    /**
     * Rounds half up to the given number of decimal places by scaling to a whole number and back:
     * precision 2 gives unit 0.01, so 1.236 becomes about 123.6, rounds to 124 and returns about
     * 1.24. A negative precision rounds to tens, hundreds and so on.
     */
    public static double round5(double src, int precision) {
        if (precision == 0) {
            // This precision-0 base case adds 0.5 and truncates; every other round5 overload ends
            // here.
            return (int) (src + 0.5);
        } else {
            double unit = Math.pow(10, -precision);
            return round5(src / unit, 0) * unit;
        }
    }

    /**
     * 四舍六入1+的四舍五入法 4不入 6入
     */
    public static double round46(double src, int precision) {
        if (precision == 0) {
            // push is 0.1 when the integer part is odd and 0 when it is even, so 0.5 or 0.4 is
            // added before truncating: 3.5 becomes 4.0 and gives 4, while 2.5 becomes 2.9 and
            // gives 2, and 2.7 becomes 3.1 and gives 3.
            double push = ((int) src % 2) * 0.1;
            return (int) (src + 0.4 + push);
        } else {
            // Same scaling as round5 with precision: precision -1 gives unit 10, so 25 becomes
            // 2.5, rounds to 2 and returns 20, while 35 gives 40.
            double unit = Math.pow(10, -precision);
            return round46(src / unit, 0) * unit;
        }
    }

    /**
     * @param p precision
     */
    @Deprecated
    public static double round5(double src, double p) {
        // Here p is a step size, not a digit count: p at or below 0 returns src unchanged, 1
        // rounds to a whole number, above 1 rounds to a multiple of p, and below 1 rounds to a
        // multiple of 1/scale.
        double ret = src;
        if (p <= 0) {
            return ret;
        } else if (p == 1) {
            return (int) (ret + 0.5);
        } else if (p > 1) {
            // The literal 0 is an int, so this calls the int-precision round5, not this method: p
            // = 5 and src = 12 give 2.4, which rounds to 2 and is multiplied back to 10.
            return round5(ret / p, 0) * p;
        } else {
            // scale is the reciprocal of p rounded to an int, e.g. p = 0.01 gives 100, so 1.236
            // becomes 123.6, rounds to 124 and is divided back to 1.24.
            int scale = (int) (1 / p + 0.5);
            return round5(scale * ret, 0) / scale;
        }
    }

    /**
     * 四舍六入1+ 不入不进法。
     *
     * @param p precision
     */
    @Deprecated
    public static double round46(double src, double p) {
        // Same step-size rules as the deprecated round5 above, but every branch uses the odd/even
        // round46 rule.
        double ret = src;
        if (p <= 0) {
            return ret;
        } else if (p == 1) {
            // Repeats the round46 precision-0 rule: 0.4 is added for an even integer part and 0.5
            // for an odd one before truncating.
            double push = ((int) ret % 2) * 0.1;
            return (int) (ret + 0.4 + push);
        } else if (p > 1) {
            return round46(ret / p, 0) * p;
        } else {
            int scale = (int) (1 / p + 0.5);
            return round46(scale * ret, 0) / scale;
        }
    }

    /**
     * Converts dp to pixels with the display density and rounds half up, e.g. 10 dp at density
     * 2.75 gives 27.5 + 0.5, truncated to 28. Without an application context it assumes density 2.
     */
    public static int getPixelByDip(int dip) {
        Context c = TechToolsSetting.getApplication();
        if (c != null) {
            float density = c.getResources().getDisplayMetrics().density;
            return (int) (dip * density + 0.5f);
        } else {
            return dip * 2;
        }
    }

    /**
     * Float version of the same conversion without rounding, so 10 dp at density 2.75 returns
     * 27.5.
     */
    public static float getPixelByDip(float dip) {
        Context c = TechToolsSetting.getApplication();
        if (c != null) {
            float density = c.getResources().getDisplayMetrics().density;
            return (dip * density);
        } else {
            return dip * 2;
        }
    }

    /**
     * Uses scaledDensity, which includes the user's font scale, so the same value gives more
     * pixels when larger text is chosen; it rounds half up and falls back to a factor of 2.
     */
    public static int getPixelBySp(int dip) {
        Context c = TechToolsSetting.getApplication();
        if (c != null) {
            float density = c.getResources().getDisplayMetrics().scaledDensity;
            return (int) (dip * density + 0.5);
        } else {
            return dip * 2;
        }
    }

    /**
     * Unrounded float counterpart of getPixelBySp(int), with the same factor-2 fallback.
     */
    public static float getPixelBySp(float dip) {
        Context c = TechToolsSetting.getApplication();
        if (c != null) {
            float density = c.getResources().getDisplayMetrics().scaledDensity;
            return (dip * density);
        } else {
            return dip * 2;
        }
    }

    public static int parseInt(String source) {
        return parseInt(source, 0);
    }

    /**
     * Null or empty text returns defaultValue. A '.' after the first character sends the text
     * through parseDouble and rounds half up, so "2.5" gives 3, while "7" goes straight to
     * Integer.parseInt; any parse failure leaves defaultValue.
     */
    public static int parseInt(String source, int defaultValue) {
        int value = defaultValue;
        if (isEmpty(source)) {
            return value;
        }
        if (source.indexOf(".") > 0) {
            value = (int) (parseDouble(source, value) + 0.5);
        } else {
            try {
                value = Integer.parseInt(source);
            } catch (Exception error) {
            }
        }
        return value;
    }

    public static long parseLong(String source) {
        return parseLong(source, 0);
    }

    /**
     * Same rules as parseInt with long values: "12.5" gives 13, and unparsable text keeps
     * defaultValue.
     */
    public static long parseLong(String source, long defaultValue) {
        long value = defaultValue;
        if (isEmpty(source)) {
            return value;
        }
        if (source.indexOf(".") > 0) {
            value = (long) (parseDouble(source, value) + 0.5);
        } else {
            try {
                value = Long.parseLong(source);
            } catch (Exception error) {
            }
        }
        return value;
    }

    public static double parseDouble(String source) {
        return parseDouble(source, 0);
    }

    /**
     * Any failure, including a null source, which makes Double.parseDouble throw, returns
     * defaultValue; forms such as "1e3" and "NaN" are accepted.
     */
    public static double parseDouble(String source, double defaultValue) {
        double value = defaultValue;
        try {
            value = Double.parseDouble(source);
        } catch (Exception error) {

        }
        return value;
    }

    public static float parseFloat(String source) {
        return parseFloat(source, 0);
    }

    /**
     * Same catch-all fallback as parseDouble, using Float.parseFloat.
     */
    public static float parseFloat(String source, float defaultValue) {
        float value = defaultValue;
        try {
            value = Float.parseFloat(source);
        } catch (Exception error) {

        }
        return value;
    }

    /**
     * Case-sensitive: only "true" and "1" are true, so "TRUE", "yes" and null are all false.
     */
    public static boolean parseBoolean(String source) {
        return "true".equals(source) || "1".equals(source);
    }

    public static long parseDateTime(String source) {
        return parseDateTime(source, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Returns epoch milliseconds, with the text read in the default time zone, or 0 when the
     * pattern or text does not parse. A new SimpleDateFormat is made for each call, so no
     * formatter instance is shared between threads.
     */
    public static long parseDateTime(String source, String format) {
        long value = 0;

        try {
            DateFormat fmt = new SimpleDateFormat(format, Locale.US);
            value = fmt.parse(source).getTime();
        } catch (Exception error) {

        }
        return value;
    }

    public static boolean sendBroadcast(String action) {
        return sendBroadcast(action, null);
    }

    public static boolean sendBroadcast(String action, Bundle params) {
        return sendBroadcast(action, params, true);
    }

    /**
     * Returns false only when there is no application context. The intent is limited to this app's
     * package and carries params when they are not null. isLocal true delivers it three ways: as a
     * system broadcast, through the support LocalBroadcastManager and through
     * LocalBroadcastManager2. isLocal false sends only the system broadcast.
     */
    public static boolean sendBroadcast(String action, Bundle params, boolean isLocal) {
        boolean ret = false;

        Context c = TechToolsSetting.getApplication();
        if (c != null) {
            Intent intent = new Intent(action);
            intent.setPackage(c.getApplicationContext().getPackageName());

            if (params != null) {
                intent.putExtras(params);
            }
            if (isLocal) {
                c.sendBroadcast(intent);
                LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
                LocalBroadcastManager2.getInstance().dispatch(intent);
            } else {
                c.sendBroadcast(intent);
            }

            ret = true;
        }


        return ret;
    }

    /**
     * Returns 0 when c is null; otherwise Resources.getColor throws for an unknown id.
     */
    public static int getColor(Context c, int id) {
        if (c != null) {
            return c.getResources().getColor(id);
        }
        return 0;
    }

    /**
     * Formats the string resource with args; returns null when c is null.
     */
    public static String getString(Context c, int resId, Object... args) {
        if (c != null) {
            return c.getResources().getString(resId, args);
        }
        return null;
    }

    /**
     * Returns null when c is null.
     */
    public static Drawable getDrawable(Context c, int id) {
        if (c != null) {
            return c.getResources().getDrawable(id);
        }
        return null;
    }

    public static boolean openUri(String uri) {
        return openUri(uri, null);
    }

    /**
     * Passes the URI and optional extras to UiBusService.openUri and returns its result unchanged.
     */
    public static boolean openUri(String uri, Bundle params) {
        return UiBusService.openUri(uri, params);
    }

    /**
     * This two-argument form passes value as the second argument and null as the third.
     */
    public static void addEvent(String event, String value) {
        FrameworkService.addEvent(event, value, null);
    }

    public static void addEvent(String event, String type, String value) {
        FrameworkService.addEvent(event, type, value);
    }

    public static String getOnlineConfig(String key) {
        return FrameworkService.getOnlineConfig(key);
    }

    /**
     * Converts the raw config string to the runtime type of defaultValue. Empty text keeps the
     * default for String and Boolean, and numbers go through the lenient parsers, e.g. "3.6" with
     * an Integer default gives 4. A Boolean default with "yes" gives false. A null default or an
     * unlisted type returns the raw string, so T must then accept a String.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getOnlineConfig(String key, T defaultValue) {
        String ret = getOnlineConfig(key);
        if (defaultValue instanceof String) {
            return isEmpty(ret) ? defaultValue : (T) ret;
        }
        if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(parseInt(ret, (Integer) defaultValue));
        }
        if (defaultValue instanceof Long) {
            return (T) Long.valueOf(parseLong(ret, (Long) defaultValue));
        }
        if (defaultValue instanceof Double) {
            return (T) Double.valueOf(parseDouble(ret, (Double) defaultValue));
        }
        if (defaultValue instanceof Float) {
            return (T) Float.valueOf(parseFloat(ret, (Float) defaultValue));
        }
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(isEmpty(ret) ? (Boolean) defaultValue : parseBoolean(ret));
        }
        return (T) ret;
    }

    @Deprecated
    public static <T> T getService(Class<T> service) {
        return FrameworkService.getService(service);
    }

    public static void startPlugin(String service) {
        FrameworkService.startPlugin(service);
    }

    /**
     * Null or empty input is returned as given; otherwise the text is form-encoded as UTF-8, so a
     * space becomes '+' and '&' becomes "%26". Any failure returns src unchanged.
     */
    public static String encode(String src) {
        if (isEmpty(src)) {
            return src;
        }
        try {
            return URLEncoder.encode(src, UTF_8);
        } catch (Throwable error) {
        }

        return src;
    }

    /**
     * Reverses encode: "a+b%26c" decodes to "a b&c". Null or empty input, or text the decoder
     * rejects such as a malformed '%' escape, comes back unchanged.
     */
    public static String decode(String src) {
        if (isEmpty(src)) {
            return src;
        }
        try {
            return URLDecoder.decode(src, UTF_8);
        } catch (Throwable error) {
        }
        return src;
    }

    /**
     * Decodes the bytes as UTF-8; a null array makes the constructor throw, so "" is returned
     * instead.
     */
    public static String getString(byte[] src) {
        String result = "";
        try {
            result = new String(src, UTF_8);
        } catch (Throwable error) {
        }
        return result;
    }

    /**
     * Returns an empty array instead of throwing when src is null.
     */
    public static byte[] getBytes(String src) {
        try {
            return src.getBytes(UTF_8);
        } catch (Throwable error) {
        }
        return new byte[0];
    }

    /**
     * 获取 url 的参数
     */
    @NonNull
    public static Bundle getQueryParams(String url, Bundle extraParams) {
        // Extras go in first, so for a key present in both, the URL's value overwrites the one in
        // extraParams.
        Bundle params = new Bundle();
        if (extraParams != null) {
            params.putAll(extraParams);
        }

        // Only text after a '?' found past index 0 is parsed; text without '?' is treated as a
        // bare query such as "a=1&b=2".
        if (notEmpty(url)) {
            int pos = url.indexOf('?');
            if (pos > 0) {
                url = url.substring(pos + 1);
            }
        }


        // Walks "key=value" pairs split on '&'. For "a=1&b=x%20y", the first pass has next 3 and p
        // 1 and stores a = "1"; the second has last 4, next 11 (the length) and p 5 and stores b =
        // "x y"; last then becomes 12 and the loop ends. Keys are stored raw, and only values are
        // decoded.
        if (notEmpty(url)) {
            int last = 0;
            int next;
            do {
                next = url.indexOf('&', last);
                if (next == -1) {
                    next = url.length();
                }

                int p = url.indexOf('=', last);
                // A segment without '=' before the next '&' ends parsing, so in "flag&a=1" the '='
                // found lies past the '&' and a is never read.
                if (p <= next && p != -1) {
                    String key = url.substring(last, p);
                    String value = url.substring(p + 1, next);
                    params.putString(key, decode(value));
                } else {
                    break;
                }
                // Steps over the '&'; a trailing '&' makes last reach the length and ends the
                // loop.
                last = next + 1;
            }
            while (last < url.length());
        }
        return params;
    }

    /**
     * Rebuilds url with its own query merged with params through getQueryParams, so for a shared
     * key the URL's value is kept. The part before '?' is kept, and every non-null value is
     * appended after '?' or '&' in Bundle key order, encoded with encode. An empty url gives just
     * "k=v&k2=v2" with no leading '?'.
     */
    @NonNull
    public static String buildQueryParams(String url, Bundle params) {
        Bundle ps = getQueryParams(url, params);
        String linker;
        StringBuilder sb = new StringBuilder();
        if (isEmpty(url)) {
            linker = "";
        } else {
            int pos = url.indexOf('?');
            if (pos < 0) {
                sb.append(url);
            } else {
                sb.append(url.substring(0, pos));
            }
            linker = "?";
        }
        for (String key : ps.keySet()) {
            Object o = ps.get(key);
            // Values are written with toString, so non-string extras such as ints appear as their
            // text form.
            if (o != null) {
                sb.append(linker).append(key).append('=').append(encode(o.toString()));
                linker = "&";
            }
        }

        return sb.toString();
    }

    /**
     * 将字符串放入系统剪切板
     */
    public static boolean setClipText(String text) {
        // Any failure, including a missing application context, returns false; the clip gets an
        // empty label.
        boolean flag = false;
        try {
            ClipboardManager cmb = (ClipboardManager) TechToolsSetting.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", text);
            cmb.setPrimaryClip(clip);
            flag = true;
        } catch (Exception error) {
        }
        return flag;
    }

    /**
     * An empty list or scroll view, or one whose first child sits at top 0 with no scroll, counts
     * as at the top; any other view type is always treated as at the top.
     */
    @Deprecated
    public static boolean isScrollTop(View v) {
        CustomLogService.trace();
        boolean flag = false;
        if (v instanceof ListView) {
            ListView listView = (ListView) v;
            if (listView.getChildCount() == 0
                    || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0)) {
                flag = true;
            }
        } else if (v instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) v;
            if (scrollView.getChildCount() == 0
                    || (scrollView.getScrollY() <= 0 && scrollView.getChildAt(0).getTop() == 0)) {
                flag = true;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Returns (0, 0) for a null, detached or GONE view. Otherwise it measures with UNSPECIFIED
     * specs, which gives the view's natural size with no limit from the screen, and this call
     * replaces the view's current measured width and height until the next layout pass.
     */
    @Deprecated
    @NonNull
    public static Point getViewMeasuredSize(View view) {
        CustomLogService.trace();
        Point point;
        if (view == null || view.getParent() == null || view.getVisibility() == View.GONE) {
            point = new Point(0, 0);
        } else {
            Point winSize = getDisplay();
            // With UNSPECIFIED, the given size is only a hint; the screen width and height are
            // passed as that hint.
            view.measure(View.MeasureSpec.makeMeasureSpec(winSize.x, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(winSize.y, View.MeasureSpec.UNSPECIFIED));
            point = new Point(view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return point;
    }

    /**
     * Reads widthPixels and heightPixels from the application's DisplayMetrics.
     */
    @Deprecated
    @NonNull
    public static Point getDisplay() {
        CustomLogService.trace();
        Resources resources = TechToolsSetting.getApplication().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Passes through to ViewUtils.getStatusBarHeight after logging the deprecated call.
     */
    @Deprecated
    public static int getStatusBarHeight() {
        CustomLogService.trace();
        return ViewUtils.getStatusBarHeight();
    }

    /**
     * Class-keyed read from the view's tag map in ViewUtils; pairs with setTag(view, Class,
     * value).
     */
    @Deprecated
    public static <T> T getTag(@Nullable View view, @NonNull Class<T> key) {
        CustomLogService.trace();
        return ViewUtils.getTag(view, key);
    }

    @Deprecated
    public static <T> void setTag(@Nullable View view, @NonNull Class<T> key, @Nullable T value) {
        CustomLogService.trace();
        ViewUtils.setTag(view, key, value);
    }

    /**
     * Stores each arg under its own class through ViewUtils.setTag, so of two args with the same
     * class only the later one is kept.
     */
    @Deprecated
    public static void setTag(@Nullable View view, @Nullable Object... args) {
        CustomLogService.trace();
        if (view == null || args == null) {
            return;
        }
        for (Object arg : args) {
            ViewUtils.setTag(view, arg);
        }
    }

    /**
     * 确认是否在主线程
     */
    public static void checkThread() {
        // Android names the main thread "main", so this checks that the caller runs on the UI
        // thread.
        checkThread("main");
    }

    /**
     * Compares thread names. A mismatch is passed to CustomLogService.exception as a
     * RuntimeException naming both threads instead of being thrown, so execution continues.
     */
    public static void checkThread(String target) {
        String current = Thread.currentThread().getName();
        if (!equals(target, current)) {
            CustomLogService.exception(new RuntimeException("curThreadName = " + current + " & targetThreadName = " + target));
        }
    }

    /**
     * One background HandlerThread, created on first use and shared by every Handler that
     * getWorker returns.
     */
    private static HandlerThread workerThread = null;

    /**
     * Each call returns a new Handler on the same looper, so all posted work runs one task at a
     * time on one thread; getLooper waits until the started thread has its looper.
     */
    public static Handler getWorker() {
        if (workerThread == null) {
            workerThread = new HandlerThread("Tools.workerThread");
            workerThread.start();
        }
        return new Handler(workerThread.getLooper());
    }

    /**
     * True only when AppOps reports the network-state permission and the active network is
     * available and of Wi-Fi type; every other case, including no active network, gives false.
     */
    public static boolean isWifi() {
        if (AppOps.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE")) {
            ConnectivityManager connectMana = (ConnectivityManager) TechToolsSetting.getApplication().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectMana != null) {
                NetworkInfo info = connectMana.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    return info.getType() == ConnectivityManager.TYPE_WIFI;
                }
            }
        }
        return false;
    }
}
