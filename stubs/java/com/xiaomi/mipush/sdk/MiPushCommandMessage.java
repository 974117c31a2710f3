/*
 * Stand-in for the Xiaomi push SDK's MiPushCommandMessage: a() is the command ("register",
 * "set-alias"), c() its result code (0 = success).
 */
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {
    private String command;
    private long resultCode;

    public String a() {
        return command;
    }

    public long c() {
        return resultCode;
    }
}
