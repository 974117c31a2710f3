/*
 * Stand-in for the Weibo SDK's WeiboMultiMessage: text a, image b, images d, video e.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject a;
    public ImageObject b;
    public MultiImageObject d;
    public VideoSourceObject e;
}
