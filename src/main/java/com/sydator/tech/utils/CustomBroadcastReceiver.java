/*
 * Base receiver that registers itself with LocalBroadcastManager and also with the application
 * context when a subclass makes onlyLocal return false. Subclasses fill the shared filter in
 * addFilter, which register calls only on first use. Two flags record each registration, so a
 * repeated register or an unbalanced unregister is logged as an exception instead of reaching the
 * managers.
 */
package com.sydator.tech.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.Keep;
import android.support.v4.content.LocalBroadcastManager;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.service.CustomLogService;

@Deprecated
@Keep
public abstract class CustomBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set after addFilter has run, so later registers reuse the same filter and do not add its
     * actions twice.
     */
    private boolean hasFilter;
    /**
     * True while registered with the application context.
     */
    private boolean hasRegister;

    /**
     * True while registered with LocalBroadcastManager.
     */
    private boolean registerLocal;
    protected final IntentFilter filter = new IntentFilter();

    /**
     * Must add actions to filter. register calls it once, before the first registration.
     */
    protected abstract void addFilter();

    public CustomBroadcastReceiver() {
        CustomLogService.trace();
    }

    // Constructor that skips the trace call
    public CustomBroadcastReceiver(int ignored) {}

    /**
     * The default of true keeps the receiver local-only. Returning false also registers it for
     * context-wide broadcasts, and it must return the same value in both register and unregister,
     * since each call consults it.
     */
    protected boolean onlyLocal() {
        return true;
    }

    /**
     * A missing context is logged and nothing is registered. A second call without an unregister
     * in between logs an exception and leaves the existing registration in place.
     */
    public void register() {
        Context context = TechToolsSetting.getApplication();
        if (context == null) {
            CustomLogService.exception(new RuntimeException("context is null @ " + this.getClass().getName()));
            return;
        }
        if (!hasFilter) {
            hasFilter = true;
            addFilter();
        }
        if (registerLocal) {
            CustomLogService.exception(new RuntimeException("registerLocal is true @ " + this.getClass().getName()));
        } else {
            registerLocal = true;
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        }

        if (!onlyLocal()) {
            if (hasRegister) {
                CustomLogService.exception(new RuntimeException("hasRegister is true @ " + this.getClass().getName()));
            } else {
                hasRegister = true;
                context.registerReceiver(this, filter);
            }
        }
    }

    /**
     * Undoes only the registrations that its flags record, and logs each one whose flag is already
     * false.
     */
    public void unregister() {
        Context context = TechToolsSetting.getApplication();
        if (context == null) {
            CustomLogService.exception(new RuntimeException("context is null @ " + this.getClass().getName()));
            return;
        }
        if (registerLocal) {
            registerLocal = false;
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        } else {
            CustomLogService.exception(new RuntimeException("registerLocal is false @ " + this.getClass().getName()));
        }

        if (!onlyLocal()) {
            if (hasRegister) {
                hasRegister = false;
                context.unregisterReceiver(this);
            } else {
                CustomLogService.exception(new RuntimeException("hasRegister is false @ " + this.getClass().getName()));
            }
        }
    }

}
