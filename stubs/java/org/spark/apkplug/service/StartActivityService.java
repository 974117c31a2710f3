/*
 * Stand-in for the plugin framework's service that opens a plugin's activity.
 */
package org.spark.apkplug.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts the intent from the host context; bundleId only labels the not-found warning.
 */
public class StartActivityService {
    private final Context context;

    public StartActivityService(Context context) {
        this.context = context;
    }

    public void StartActivity(String bundleId, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("apkplug", "no activity in " + bundleId + ": " + intent, e);
        }
    }
}
