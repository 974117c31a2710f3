/*
 * Pay service with no preconditions: verify always passes. A String payload opens AliPayActivity,
 * and STATUS_OK then only means the activity was started. The real result arrives later through
 * onPay.
 */
package com.sydator.sdk_ali;

import com.sydator.sdk_component.PayService;
import com.sydator.sdk_component.Status;

class AliPayService extends PayService {
    @Override protected int verifyImpl() {
        return Status.STATUS_OK;
    }

    @Override protected int payImpl(Object data) {
        int status = Status.STATUS_OK;
        if (!(data instanceof String))
            status = Status.STATUS_INVALID_DATA;
        else
            AliPayActivity.launch((String) data);
        return status;
    }
}
