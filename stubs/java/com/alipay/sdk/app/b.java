/*
 * Stand-in for the Alipay SDK's payment task (com.alipay.sdk.app.b): a(orderInfo, showLoading)
 * pays and returns "resultStatus={..};memo={..};result={..}". The Alipay app is not on this
 * machine, so no payment is made: it always answers with a failed status, never 9000 or 8000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class b {
    public b(Activity activity) {
    }

    public String a(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={Alipay is not installed};result={}";
    }
}
