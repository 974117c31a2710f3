/*
 * Stand-in for the data-collection plugin's service, which is outside this program. It collects
 * nothing and writes each event to logcat.
 */
package com.plugin.data_collection.service;

import android.util.Log;

import java.util.Map;

public class DataCollectionService {
    private static final String TAG = "DataCollection";

    public static void addEvent(String eventId, String label) {
        Log.d(TAG, eventId + " " + label);
    }

    public static void addEvent(String eventId, String label, String data) {
        Log.d(TAG, eventId + " " + label + " " + data);
    }

    public static void addEvent(String eventId, Map<String, String> params) {
        Log.d(TAG, eventId + " " + params);
    }
}
