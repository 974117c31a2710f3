/*
 * Page of coupon results that also carries an optional URL to open when the list is empty.
 */
package com.dradelia.news.task.couponlist;

import com.dradelia.news.model.MultiPage;

import org.codehaus.jackson.annotate.JsonProperty;

public class CouponPage extends MultiPage<CouponData> {

    @JsonProperty("emptyGotoUrl")
    private String emptyGotoUrl;

    public String getEmptyGotoUrl() {
        return emptyGotoUrl;
    }
}
