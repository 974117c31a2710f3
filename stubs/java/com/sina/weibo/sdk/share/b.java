/*
 * Stand-in for the Weibo SDK's share handler (com.sina.weibo.sdk.share.b), with the members
 * WeiBoShareActivity calls. The Weibo app is not installed on this machine, so a share cannot be
 * made: a(message, ..) reports failure to the activity when it is the result callback, and
 * a(Intent, callback) reads any result intent as failure too.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class b {
    private final Activity activity;

    public b(Activity activity) {
        this.activity = activity;
    }

    /** Registers the app for sharing. */
    public void a() {
    }

    /** Takes WeiBoSdk.state. */
    public void a(int state) {
    }

    /** Shares message; without the Weibo app it fails. */
    public void a(WeiboMultiMessage message, boolean clientOnly) {
        if (activity instanceof a_2) {
            ((a_2) activity).c();
        }
    }

    /** Reads a share result intent. */
    public void a(Intent intent, a_2 callback) {
        if (callback != null) {
            callback.c();
        }
    }
}
