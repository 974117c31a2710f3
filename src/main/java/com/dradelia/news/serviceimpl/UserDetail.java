/*
 * Holds the signed-in user's account figures as Jackson reads them. Every field is a primitive, so
 * a key missing from the JSON leaves 0: no balance, no coupons and vipType 0, the none state.
 */
package com.dradelia.news.serviceimpl;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The signed-in user's balance, coupons and VIP state (vipType 0 none, 1 VIP, 2 expired).
 */
public class UserDetail {
    @JsonProperty("useableBalance")
    private int useableBalance;
    @JsonProperty("useableCoupon")
    private int useableCoupon;
    @JsonProperty("vipType")
    private int vipType;
    /**
     * The VIP end in epoch milliseconds; it reads 0 when the key is absent.
     */
    @JsonProperty("vipExpiredTimeMillis")
    private long vipExpiredTimeMillis;

    public int getUseableBalance() {
        return useableBalance;
    }

    public int getUseableCoupon() {
        return useableCoupon;
    }

    public int getVipType() {
        return vipType;
    }

    public long getVipExpiredTimeMillis() {
        return vipExpiredTimeMillis;
    }
}
