/*
 * Stand-in for the QQ open SDK's result listener (com.tencent.tauth.b), as QqLoginActivity and
 * QqShareActivity implement it: a(Object) on success, a(d) on error, b() on cancel.
 */
package com.tencent.tauth;

public interface b {
    void a(Object result);

    void a(d error);

    void b();
}
