/*
 * Asks the "order/predict" endpoint for one store's bought matches, sending the current session
 * and the store's type. It passes the status, message and list straight back to that store.
 */
package com.dradelia.news.task.boughtlist;

import android.support.annotation.Nullable;

import com.dradelia.data_cache.MatchInfo;
import com.dradelia.tech.http.SimpleDataRequest;
import com.sydator.tech.service.AccountInfoService;

import java.util.ArrayList;

public class BoughtMatchRequest extends SimpleDataRequest<ArrayList<MatchInfo>> {
    private final BoughtMatchStore store;

    public BoughtMatchRequest(BoughtMatchStore store) {
        this.store = store;

        path = "order/predict";

        // The session is read when the request is built, so each load sends the session that is
        // current at that moment.
        params.put("sessionId", AccountInfoService.getSession());
        params.put("type", store.getType());
    }

    @Override
    public void onRequestCompleted(int statusCode, String message, @Nullable ArrayList<MatchInfo> matches) {
        // The result goes through onResponse to the owning store, which updates its state and
        // broadcasts a refresh.
        onResponse(statusCode, message, matches);
    }

    public void onResponse(int statusCode, String message, @Nullable ArrayList<MatchInfo> matches) {
        store.onLoadResult(statusCode, message, matches);
    }
}
