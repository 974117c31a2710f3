/*
 * Stand-in for the Weibo SDK's share result callback (com.sina.weibo.sdk.share.a_2), as
 * WeiBoShareActivity implements it: a() success, b() cancel, c() failure.
 */
package com.sina.weibo.sdk.share;

public interface a_2 {
    void a();

    void b();

    void c();
}
