/*
 * Wires the news list screen to the shared cache: the constructor attaches the adapter, an
 * empty-view listener and a scroll listener, and refresh copies the cached items into the adapter
 * and tells the recycler view which end state to show.
 */
package com.dradelia.news.task.homepage.newslist;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.dradelia.news.R;
import com.dradelia.news.model.NewsItem;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.refresh.CustomCreateEmptyViewListener;
import com.sydator.tech.refresh.LoadMoreRecyclerView;
import com.sydator.tech.refresh.NestedRefreshLayout;

import java.util.ArrayList;

public class NewsListController {

    private final NewsListCache cache;
    private final LoadMoreRecyclerView recyclerView;
    private final NewsListAdapter adapter;

    public NewsListController(Activity activity, NestedRefreshLayout refreshLayout, LoadMoreRecyclerView recyclerView) {
        cache = NewsListCache.getInstance();
        this.recyclerView = recyclerView;
        adapter = new NewsListAdapter(activity);

        CustomCreateEmptyViewListener listener = new CustomCreateEmptyViewListener();
        listener.setEmptyViewDrawable(WeekUtils.getDrawableById(R.drawable.logo_empty_infomation));
        listener.setEmptyTips(WeekUtils.getFormattedString(R.string.hot_match_empty_tips));

        recyclerView.setAdapter(adapter);
        recyclerView.setOnCreateEmptyViewListener(listener);
        refreshLayout.addOnScrollListener(new NewsListScrollListener());

    }

    /**
     * With no items it finishes plainly while a load is running, reports failure if the last load
     * failed, and otherwise reports no more data; any items also mean no more data, since nothing
     * here requests a further page.
     */
    public void refresh() {
        ArrayList<NewsItem> items = cache.getItems();
        adapter.setItems(items);
        if (items.size() == 0) {
            if (cache.isLoading()) {
                recyclerView.finish();
            } else {
                if (cache.isFailed()) {
                    recyclerView.finishWithLoadFailed();
                } else {
                    recyclerView.finishWithNoMoreData();
                }
            }
        } else {
            recyclerView.finishWithNoMoreData();
        }
    }

    private class NewsListScrollListener extends NestedRefreshLayout.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull NestedRefreshLayout refreshLayout) {
            // Tells the adapter whether the refresh layout is currently flinging.
            adapter.setFlingState(refreshLayout.getScrollState() == NestedRefreshLayout.SCROLL_STATE_FLING);
        }
    }
}
