/*
 * Requests the hallMatchList path, adding sessionId only when logged in, and hands the completed
 * result to HallMatchManager.update.
 */
package com.dradelia.news.task.homepage.hallmatch;

import android.support.annotation.Nullable;

import com.dradelia.tech.http.SimpleDataRequest;
import com.sydator.tech.service.AccountInfoService;

public class HallMatchRequest extends SimpleDataRequest<HallMatchResponse> {
    @Override
    public void onRequestCompleted(int code, String message, @Nullable HallMatchResponse obj) {
        // The code is not passed on, so the manager sees only the message and the parsed response,
        // which may be null.
        handleResult(code, message, obj);
    }

    public HallMatchRequest() {
        path = "hallMatchList";

        if (AccountInfoService.isLogin()) {
            params.put("sessionId", AccountInfoService.getSession());
        }
    }

    public void load() {
        send();
    }

    public void handleResult(int code, String message, @Nullable HallMatchResponse hallMatchResponse) {
        HallMatchManager.getInstance().update(message, hallMatchResponse);
    }
}
