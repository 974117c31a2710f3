/*
 * Sends a coupon code to exchange. Static fields share the outcome with every open list: a status
 * of 100 records lastExchangeTime, and other statuses store an error that showPendingError later
 * displays once. After a successful HTTP call refreshAction is broadcast; after a failed call only
 * a toast is shown.
 */
package com.dradelia.news.task.couponlist;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.dradelia.news.R;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.publicservice.AmountInfoService;
import com.dradelia.tech.http.SimpleDataRequest;
import com.dradelia.tech.widget.CustomDialog;
import com.dradelia.tech.widget.CustomToast;
import com.netease.lede.bytecode.monitor.Monitor;

public class ExchangeCouponRequest extends SimpleDataRequest<Integer> {

    /**
     * Holds a rejection message until showPendingError reads it and clears it.
     */
    private static String lastErrorMessage;
    public static final String refreshAction = ExchangeCouponRequest.class.getName() + "BC_REFRESH";
    /**
     * Compared by each list fragment against its own copy to decide whether to refresh.
     */
    public static long lastExchangeTime = 0;

    public ExchangeCouponRequest(String couponCode) {
        this.isSecure = true;

        path = "business/coupon/exchangeCoupon";

        params.put("code", couponCode);
    }

    @Override
    public void onRequestCompleted(int httpCode, String message, @Nullable Integer obj) {
        onExchangeResult(httpCode, message, (Integer) obj);
    }

    public void onExchangeResult(int httpCode, String message, @Nullable Integer status) {
        if (httpCode == STATUS_SUCCESS) {
            if (status != null && status == 100) {
                lastExchangeTime = System.currentTimeMillis();
                // On success the amount info is updated and the server message is shown as a
                // toast.
                AmountInfoService.updateAmountInfo();

                lastErrorMessage = null;
                CustomToast.show(message);
            } else {
                lastErrorMessage = message;
            }

            WeekUtils.sendBroadcast(refreshAction);
        } else {
            // An HTTP failure clears any pending error and shows a toast, with no broadcast.
            lastErrorMessage = null;
            CustomToast.show(message);
        }
    }

    public static boolean showPendingError(Activity activity) {
        String pendingErrorMessage = lastErrorMessage;
        // Clearing before the dialog is shown means each message is shown at most once, even if
        // several fragments receive the broadcast.
        lastErrorMessage = null;

        CustomDialog customDialog = new CustomDialog(activity);
        customDialog.setContentText(pendingErrorMessage);
        customDialog.setLeftBtnText(WeekUtils.getFormattedString(R.string.sure));
        if (WeekUtils.notEmpty(pendingErrorMessage)) {
            Monitor.showDialog(customDialog);
        }

        return WeekUtils.notEmpty(pendingErrorMessage);
    }
}
