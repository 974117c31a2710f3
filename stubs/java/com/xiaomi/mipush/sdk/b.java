/*
 * Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush.sdk.b), with the members PushLog and
 * MiMessageCallBackReceiver call. The Xiaomi push service is not on this machine: registering
 * gets no reg id and so no command result, no alias is ever set.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b {

    /** Registers the app for push; without the service, no reg id is assigned. */
    public static void a(Context context, String appId, String appKey) {
    }

    /** The reg id; null while the device is not registered. */
    public static String k(Context context) {
        return null;
    }

    /** The aliases set for the device. */
    public static List<String> b(Context context) {
        return new ArrayList<>();
    }

    /** Sets an alias; without a registration nothing is set. */
    public static void b(Context context, String alias, String category) {
    }
}
