/*
 * Keeps the logged-in user's balance, coupon and VIP figures in memory and refreshes them from the
 * server. A login-finished broadcast calls updateAmountInfo, which sends an AmountRequest bound to
 * the session current at that moment; its reply replaces the cached UserDetail and broadcasts
 * AMOUNT_INFO_UPDATED. Every getter first compares the current session with the cached one and
 * falls back to an empty UserDetail on a change, so figures are not returned for a session other
 * than the one they came from.
 */
package com.dradelia.news.serviceimpl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dradelia.publicservice.AmountInfoService;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.SimpleDataRequest;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.content.BaseBroadcastReceiver;
import com.sydator.tech.service.AccountInfoService;

class AmountInfoProvider extends AmountInfoService {
    private static class LoginReceiver extends BaseBroadcastReceiver {
        @Override
        public void addFilters() {
            addFilter("com.sydator.tech.LOGIN_FINISH", new BaseBroadcastFilter() {
                @Override
                public boolean onReceiver(@NonNull Bundle args) {
                    AmountInfoService.updateAmountInfo();
                    return true;
                }
            });
        }
    }

    private class AmountRequest extends SimpleDataRequest<UserDetail> {

        private AmountRequest() {
            this.path = "business/user/getUserDetailInfo";
            this.params.put("sessionId", session);
        }

        @Override
        public void onRequestCompleted(int resultCode, String message, @Nullable UserDetail data) {
            handleDetail(resultCode, message, (UserDetail) data);
        }

        /**
         * Captured when the request object is created; field initializers run before the
         * constructor body, so the sessionId parameter already sees this value.
         */
        private final String session = AccountInfoService.getSession();

        public void handleDetail(int resultCode, String message, @Nullable UserDetail detail) {

            // A null reply keeps the previous figures but still marks this session as cached and
            // sends the broadcast.
            if (detail != null) {
                userDetail = detail;
            }

            // Records the session the request was sent with, not the current one: if the user
            // switched meanwhile, the next getter sees a mismatch and resets to empty figures.
            cachedSession = session;
            WeekUtils.sendBroadcast("com.sydator.tech.AMOUNT_INFO_UPDATED");
        }
    }

    AmountInfoProvider() {
        new LoginReceiver().register();
    }

    @NonNull
    private UserDetail userDetail = new UserDetail();

    @Override
    protected int getUseableBalanceImpl() {
        refreshIfSessionChanged();

        return userDetail.getUseableBalance();
    }

    @Override
    protected int getUseableCouponImpl() {
        refreshIfSessionChanged();

        return userDetail.getUseableCoupon();
    }

    @Override
    protected int getVipTypeImpl() {
        refreshIfSessionChanged();
        return userDetail.getVipType();
    }

    @Override
    protected long getVipExpiredTimeMillisImpl() {
        refreshIfSessionChanged();
        return userDetail.getVipExpiredTimeMillis();
    }

    @Override
    protected void updateAmountInfoImpl() {
        if (AccountInfoService.isLogin()) {
            new AmountRequest().send();
        }
    }

    private String cachedSession;

    /**
     * Example: cached session "A" and current "B" replaces userDetail with a fresh one and caches
     * "B"; equal sessions leave everything untouched.
     */
    private void refreshIfSessionChanged() {
        String session = AccountInfoService.getSession();

        if (!WeekUtils.equals(cachedSession, session)) {
            cachedSession = session;
            userDetail = new UserDetail();
        }
    }
}
