/*
 * Fetches the combined home page data from clientHall_hallInfoAll and forwards the code, message
 * and data to HomePageStore.
 */
package com.dradelia.news.task.homepage;

import com.dradelia.news.model.HomeData;
import com.dradelia.tech.http.SimpleDataRequest;

public class HallInfoRequest extends SimpleDataRequest<HomeData> {

    @Override
    public void onRequestCompleted(int resultCode, String message, HomeData data) {
        handleResult(resultCode, message, data);
    }

    public HallInfoRequest() {
        super();
        this.path = "clientHall_hallInfoAll";
    }

    public void handleResult(int resultCode, String message, HomeData homeData) {
        HomePageStore.getInstance().onHallInfoResult(resultCode, message, homeData);
    }
}
