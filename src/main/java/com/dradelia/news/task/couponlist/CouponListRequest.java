/*
 * Requests one page of coupons over a secure call, with status "1" for the usable list and "2"
 * otherwise, and passes the reply back to the model with its page number.
 */
package com.dradelia.news.task.couponlist;

import android.support.annotation.Nullable;

import com.dradelia.tech.http.SimpleDataRequest;

public class CouponListRequest extends SimpleDataRequest<CouponPage> {

    private final CouponListModel model;
    private final int pageNum;

    public CouponListRequest(CouponListModel model, int pageNum) {
        this.model = model;
        this.pageNum = pageNum;
        this.path = "business/coupon/getCouponList";
        this.params.put("status", model.isUsable() ? "1" : "2");
        this.params.put("pageNum", pageNum);
        this.isSecure = true;
    }

    @Override
    public void onRequestCompleted(int httpCode, String message, @Nullable CouponPage result) {
        onResult(httpCode, message, (CouponPage) result);
    }

    public void onResult(int httpCode, String message, @Nullable CouponPage page) {
        // The page number kept from construction tells the model whether this reply was a refresh
        // or a load-more.
        model.onResult(pageNum, httpCode, message, page);
    }
}
