/*
 * Stand-in for the Weibo SDK's ImageObject: a(Bitmap) sets the image to share.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public void a(Bitmap bitmap) {
    }
}
