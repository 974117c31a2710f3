/*
 * Stand-in for the Xiaomi push SDK's MiPushMessage: c() is the message content (payload).
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;

    public String c() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
