/*
 * Stand-in for the Weibo SDK's TextObject: g is the text WeiBoShareActivity shares.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String g;
}
