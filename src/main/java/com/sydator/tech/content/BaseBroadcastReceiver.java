/*
 * Routes broadcasts to per-action filters: subclasses add action and filter pairs in addFilters,
 * and one inner receiver looks up the filter for each arriving action. register fills the filters
 * on first use and subscribes to LocalBroadcastManager2, and also to the system when onlyLocal
 * returns false; unregister reverses both. Repeated or unmatched calls are logged through
 * CustomLogService rather than thrown.
 */
package com.sydator.tech.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.service.CustomLogService;

import java.util.HashMap;

/**
 * Helper to register for and receive broadcasts of Intents.
 * 基于LocalBroadcastManager封装
 */
@Keep
@SuppressWarnings("unused")
public abstract class BaseBroadcastReceiver {
    /**
     * One empty Bundle shared by all instances, handed to filters when an Intent carries no
     * extras.
     */
    private static final Bundle BUNDLE = new Bundle();
    private final ActionReceiver broadcastReceiver = new ActionReceiver();
    /**
     * One filter per action; adding the same action again replaces the earlier filter.
     */
    private final HashMap<String, com.sydator.tech.content.BaseBroadcastFilter> map = new HashMap<>();
    private final IntentFilter intentFilter = new IntentFilter();
    private boolean inited = false;
    private boolean registered = false;
    private boolean registeredLocal = false;

    //为true时只注册本地广播，不向系统注册
    protected boolean onlyLocal() {
        return true;
    }

    public void addFilter(@NonNull String action, @NonNull com.sydator.tech.content.BaseBroadcastFilter f) {
        map.put(action, f);
        // LocalBroadcastManager2 reads the filter's actions only when register runs, so an action
        // added afterwards is not delivered locally until the receiver is registered again.
        intentFilter.addAction(action);
    }

    public abstract void addFilters();

    public void register() {
        Context context = TechToolsSetting.getApplication();
        // Without an application context nothing is registered and the flags stay as they were.
        if (context == null) {
            CustomLogService.exception(new RuntimeException("context is null @ " + this.getClass().getName()));
            return;
        }
        if (!inited) {
            // The flag is set before addFilters runs, so addFilters is called at most once per
            // instance, even across unregister and register cycles.
            inited = true;
            addFilters();
        }
        if (registeredLocal) {
            CustomLogService.exception(new RuntimeException("registerLocal is true @ " + this.getClass().getName()));
        } else {
            registeredLocal = true;
            LocalBroadcastManager2.getInstance().register(broadcastReceiver, intentFilter);
        }

        if (!onlyLocal()) {
            if (registered) {
                CustomLogService.exception(new RuntimeException("hasRegister is true @ " + this.getClass().getName()));
            } else {
                registered = true;
                context.registerReceiver(broadcastReceiver, intentFilter);
            }
        }
    }

    /**
     * Remove all receiver by same broadcast receiver
     */
    public void unregister() {
        Context context = TechToolsSetting.getApplication();
        if (context == null) {
            CustomLogService.exception(new RuntimeException("context is null @ " + this.getClass().getName()));
            return;
        }
        if (registeredLocal) {
            registeredLocal = false;
            LocalBroadcastManager2.getInstance().unregister(broadcastReceiver, intentFilter);
        } else {
            CustomLogService.exception(new RuntimeException("registerLocal is false @ " + this.getClass().getName()));
        }
        if (!onlyLocal()) {
            if (registered) {
                registered = false;
                context.unregisterReceiver(broadcastReceiver);
            } else {
                CustomLogService.exception(new RuntimeException("hasRegister is false @ " + this.getClass().getName()));
            }
        }
    }

    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle;
            com.sydator.tech.content.BaseBroadcastFilter filter = map.get(action);
            if (filter != null) {
                bundle = intent.getExtras();
                // Cleared on each use so a filter never sees keys an earlier filter put into the
                // shared Bundle; the filter's boolean result is ignored.
                if (bundle == null) {
                    bundle = BUNDLE;
                    bundle.clear();
                }
                filter.onReceiver(bundle);
            }
        }
    }
}
