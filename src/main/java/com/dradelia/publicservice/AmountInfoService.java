/*
 * A static facade for points, balance, coupon and membership data: each static getter or updater
 * forwards to a protected *Impl hook on one shared instance. Registration happens in the
 * constructor, so constructing any subclass replaces the shared instance, and the most recently
 * constructed object wins. When none exists, getInstance() creates a plain AmountInfoService whose
 * hooks report a zero balance, zero coupons, an expiry of 0 and VIP_TYPE_NONE, and whose update
 * does nothing.
 */
package com.dradelia.publicservice;

import android.support.annotation.Keep;

/**
 * 积分、余额、优惠券服务
 */
@Keep
public class AmountInfoService {
    /**
     * 广播标识,积分、余额、优惠券信息已更新，需要动态注册
     */
    public static final String AMOUNT_INFO_UPDATED = "com.sydator.tech.AMOUNT_INFO_UPDATED";
    /**
     * 普通会员
     */
    public static final int VIP_TYPE_NONE = 0;
    /**
     * 超级会员
     */
    public static final int VIP_TYPE_GOINE = 1;
    /**
     * 过期会员
     */
    public static final int VIP_TYPE_EXPIRED = 2;
    private static AmountInfoService instance;
    // SingleTon

    protected AmountInfoService() {
        // Assigning here means construction alone installs the object, so a subclass needs no
        // separate registration call.
        instance = this;
    }

    private static AmountInfoService getInstance() {
        if (instance == null) {
            new AmountInfoService();
        }
        return instance;
    }

    /**
     * 更新积分、余额、优惠券、会员信息
     *
     * @see #AMOUNT_INFO_UPDATED
     */
    public static void updateAmountInfo() {
        getInstance().updateAmountInfoImpl();
    }

    protected void updateAmountInfoImpl() {
    }

    /**
     * 可用余额
     */
    public static int getUseableBalance() {
        return getInstance().getUseableBalanceImpl();
    }

    protected int getUseableBalanceImpl() {
        return 0;
    }

    /**
     * 可用优惠券
     */
    public static int getUseableCoupon() {
        return getInstance().getUseableCouponImpl();
    }

    protected int getUseableCouponImpl() {
        return 0;
    }

    /**
     * 会员到期时间
     */
    public static long getVipExpiredTimeMillis() {
        return getInstance().getVipExpiredTimeMillisImpl();
    }

    protected long getVipExpiredTimeMillisImpl() {
        return 0;
    }

    /**
     * 会员类型
     *
     * @see #VIP_TYPE_NONE 普通会员
     * @see #VIP_TYPE_GOINE 超级会员
     * @see #VIP_TYPE_EXPIRED 过期会员
     */
    public static int getVipType() {
        return getInstance().getVipTypeImpl();
    }

    protected int getVipTypeImpl() {
        // The default reports an ordinary member; an override is expected to return one of the
        // three VIP_TYPE_* codes.
        return VIP_TYPE_NONE;
    }
}
