/*
 * Holds the homepage news list as a process-wide singleton: startLoading marks it loading and
 * fires a NewsListRequest, whose result comes back through onResult, which stores the status and
 * items and broadcasts REFRESH_ACTION so views reread the cache.
 */
package com.dradelia.news.task.homepage.newslist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dradelia.news.model.NewsItem;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.DataResponse;
import com.dradelia.tech.widget.CustomToast;

import java.util.ArrayList;

public class NewsListCache {
    public static final String REFRESH_ACTION = NewsListCache.class.getName() + "BC_REFRESH";

    private static final NewsListCache INSTANCE = new NewsListCache();

    private final ArrayList<NewsItem> items = new ArrayList<>();

    private boolean loading = false;
    private boolean failed = false;
    private String errorMessage;

    private NewsListCache() {
    }

    public static NewsListCache getInstance() {
        return INSTANCE;
    }

    @NonNull
    public ArrayList<NewsItem> getItems() {
        return items;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * Shows the stored message once, then drops it.
     */
    public void showError() {
        CustomToast.show(errorMessage);
        errorMessage = null;
    }

    public void startLoading() {
        loading = true;
        new NewsListRequest().sendRequest();
    }

    /**
     * Clears loading, marks failure for any code other than success, keeps the message for
     * showError, and replaces the items even on failure, where a null list leaves the cache empty.
     */
    public void onResult(int code, String message, @Nullable ArrayList<NewsItem> items) {
        loading = false;
        failed = DataResponse.STATUS_SUCCESS != code;
        if (DataResponse.STATUS_SUCCESS != code) {
            errorMessage = message;
        }
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        WeekUtils.sendBroadcast(REFRESH_ACTION);
    }
}
