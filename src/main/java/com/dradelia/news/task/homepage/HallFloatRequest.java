/*
 * Fetches the hall float banner from the hallFloat path and passes it to HomePageStore. The store
 * broadcasts BC_REFRESH only when a banner arrives.
 */
package com.dradelia.news.task.homepage;

import android.support.annotation.Nullable;

import com.dradelia.news.model.BannerItem;
import com.dradelia.tech.http.SimpleDataRequest;

public class HallFloatRequest extends SimpleDataRequest<BannerItem> {

    public static final String BC_REFRESH =
            HallFloatRequest.class.getName() + "BC_REFRESH";

    @Override
    public void onRequestCompleted(int resultCode, String message, @Nullable BannerItem floatInfo) {
        handleResult(resultCode, message, floatInfo);
    }

    public HallFloatRequest() {
        super();
        this.path = "hallFloat";
    }

    public void handleResult(int resultCode, String message, @Nullable BannerItem floatInfo) {
        // The result code and message are ignored, and only the banner, possibly null, is
        // forwarded.
        HomePageStore.getInstance().onFloatInfoResult(floatInfo);
    }
}
