/*
 * Stand-in for the QQ open SDK's error (com.tencent.tauth.d): a code, a message and a detail,
 * read by QqLoginActivity as a, b and c.
 */
package com.tencent.tauth;

public class d {
    public int a;
    public String b;
    public String c;

    public d(int code, String message, String detail) {
        this.a = code;
        this.b = message;
        this.c = detail;
    }
}
