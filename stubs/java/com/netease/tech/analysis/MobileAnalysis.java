/*
 * Stand-in for the outside analytics SDK's entry point. It keeps the session and device facts that
 * the first commit's AnalysisHandler reads, and hands the app's calls on to that handler as its
 * messages: events (1), app begin/end (5/6), the launch record (9), saves (101/104), the startup
 * report (201) and the upload of the cached files (202). Uploads go to the host set by setHost.
 */
package com.netease.tech.analysis;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.netease.tech.analysis.data.SendRequest;
import com.netease.tech.analysis.factory.RecordFactory;
import com.netease.tech.analysis.handler.AnalysisHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MobileAnalysis {
    private static final String EVENT_FILE = "com_netease_tech_event";
    private static final String BENCHMARK_FILE = "com_netease_benchmark_file";

    private static final MobileAnalysis instance = new MobileAnalysis();

    private String host;
    private Context context;
    private String imei;
    private String userAgent;
    private String appid;
    private String channel;
    private String version;
    private String resolution;
    private String sessionId;
    private long startTime;
    private long endTime;
    private volatile boolean initialized;
    private volatile boolean running;
    private final List<ConfigParams> configParams = new ArrayList<ConfigParams>();

    /** One custom event as AnalysisHandler saves it. */
    public static class Event {
        public String name;
        public String param;
        public String data;
        public long startTime;
        public long endTime;
    }

    /** One parameter of the startup report's answer; delay is in hours. */
    public static class ConfigParams {
        public String name;
        public int delay;
    }

    private MobileAnalysis() {
    }

    public static MobileAnalysis getInstance() {
        return instance;
    }

    /** Host and path prefix of the analytics server, with or without a scheme (https then). */
    public void setHost(String host) {
        this.host = host;
    }

    public void init(Context context, String imei, String userAgent, String appid, String channel) {
        this.context = context.getApplicationContext();
        this.imei = imei;
        this.userAgent = userAgent;
        this.appid = appid;
        this.channel = channel;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            version = "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        resolution = dm.widthPixels + "*" + dm.heightPixels;
        initialized = true;
    }

    /** The launch record waits with the other records until the session ends. */
    public void addLaunchStartEvent() {
        send(9, RecordFactory.create(RecordFactory.TYPE_LAUNCH_START, null), 0);
    }

    public void startSession(Context context) {
        startTime = System.currentTimeMillis();
        endTime = 0L;
        sessionId = UUID.randomUUID().toString();
        running = true;
        send(5, startTime, 0);
        send(201, null, 0);
        // What an earlier session left in the cache goes out now.
        send(202, new SendRequest(getUrlEvent(), EVENT_FILE, true), 0);
        send(202, new SendRequest(getUrlBenchmark(), BENCHMARK_FILE, true), 0);
    }

    public void endSession(Context context) {
        endTime = System.currentTimeMillis();
        send(6, endTime, 0);
        send(101, null, 0);
        send(104, null, RecordFactory.TYPE_APP_EXIT);
        send(202, new SendRequest(getUrlEvent(), EVENT_FILE, true), 0);
        send(202, new SendRequest(getUrlBenchmark(), BENCHMARK_FILE, true), 0);
        running = false;
    }

    public void addEvent(String eventId, String label) {
        addEvent(eventId, label, null);
    }

    public void addEvent(String eventId, String label, String data) {
        Event event = new Event();
        event.name = eventId;
        event.param = label;
        event.data = data;
        event.startTime = System.currentTimeMillis();
        event.endTime = event.startTime;
        send(1, event, 0);
    }

    private void send(int what, Object obj, int arg1) {
        AnalysisHandler handler = AnalysisHandler.getInstance();
        Message msg = handler.obtainMessage(what, obj);
        msg.arg1 = arg1;
        handler.sendMessage(msg);
    }

    private String url(String name) {
        String base = host == null ? "" : host;
        if (!base.contains("://")) {
            base = "https://" + base;
        }
        if (!base.endsWith("/")) {
            base += "/";
        }
        return base + name;
    }

    public String getUrlStartUp() {
        return url("startup");
    }

    public String getUrlEvent() {
        return url("event");
    }

    public String getUrlBenchmark() {
        return url("benchmark");
    }

    public String getUrlPathCdp() {
        return url("crash");
    }

    public String getUrlHttpsErr() {
        return url("error");
    }

    public String getUrlCustomLog() {
        return url("customlog");
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getNetTypeName() {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public String getOperator() {
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /** Memory limits in MB: the normal and large heap classes, and the VM's real maximum. */
    public int getMemoryNormalLimit() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getMemoryClass();
    }

    public int getMemoryLargeLimit() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getLargeMemoryClass();
    }

    public float getMemoryRealLimit() {
        return Runtime.getRuntime().maxMemory() / (1024F * 1024F);
    }

    public Context getContext() {
        return context;
    }

    public String getAppid() {
        return appid;
    }

    public String getImei() {
        return imei;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** The session of the endpoint side; this stand-in has one session for both. */
    public String getEPSessionId() {
        return sessionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** No user is named to the analytics here. */
    public String getUser() {
        return null;
    }

    public String getxData() {
        return null;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOs() {
        return "android " + Build.VERSION.RELEASE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isRunning() {
        return running;
    }

    public List<ConfigParams> getConfigParams() {
        return configParams;
    }
}
