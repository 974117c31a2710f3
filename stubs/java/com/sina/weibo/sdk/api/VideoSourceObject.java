/*
 * Stand-in for the Weibo SDK's VideoSourceObject: h is the local video URI to share.
 */
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject {
    public Uri h;
}
