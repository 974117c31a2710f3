/*
 * Stand-in for the Weibo SDK's MultiImageObject: a(list) sets the local image URIs to share.
 */
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject {
    public void a(ArrayList<Uri> images) {
    }
}
