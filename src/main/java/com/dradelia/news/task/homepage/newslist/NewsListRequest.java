/*
 * Fetches the homepage news list, adding the session id only for a logged-in account, and hands
 * the outcome to the cache singleton; a null response reaches the cache as a null list, which it
 * treats as empty.
 */
package com.dradelia.news.task.homepage.newslist;

import android.support.annotation.Nullable;

import com.dradelia.tech.http.SimpleDataRequest;
import com.sydator.tech.service.AccountInfoService;

public class NewsListRequest extends SimpleDataRequest<NewsListResponse> {


    public NewsListRequest() {
        path = "news/api/v1/homepage";
        if (AccountInfoService.isLogin()) {
            params.put("sessionId", AccountInfoService.getSession());
        }
    }

    @Override
    public void onRequestCompleted(int code, String msg, @Nullable NewsListResponse target) {
        // The target may be null; onResult then hands a null list to the cache.
        onResult(code, msg, target);
    }

    public void sendRequest() {
        send();
    }

    public void onResult(int code, String msg, @Nullable NewsListResponse response) {
        NewsListCache.getInstance().onResult(code, msg, response == null ? null : response.getList());
    }
}
