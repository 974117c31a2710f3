/*
 * Shows a paged news list for the selected favorite team in a load-more list. When the fragment
 * starts with a new, non-empty team name, it resets to page 1 and triggers a load. Each load,
 * whether from scrolling or a tap on the empty view, requests the current pageNumber by team name.
 * On a successful non-empty reply, page 1 replaces the items and later pages append, then
 * pageNumber advances; an empty reply ends paging, and a failure leaves pageNumber unchanged so
 * the next attempt repeats the same page.
 */
package com.dradelia.news.task.favorite;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradelia.news.R;
import com.dradelia.news.model.NewsList;
import com.dradelia.news.popup.NewsListRequest;
import com.dradelia.news.task.favorite.news.NewsListAdapter;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.DataRequestObserver;
import com.dradelia.tech.refresh.EmptyOrErrorView;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.refresh.LoadMoreRecyclerView;
import com.sydator.tech.refresh.OnLoadMoreListener;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

public class TeamTrendFragment extends BaseFragment implements DataRequestObserver {
    private LoadMoreHandler loadMoreHandler = new LoadMoreHandler();    // 加载更多

    private View rootView;
    private NewsListAdapter newsAdapter;
    private LoadMoreRecyclerView loadMoreView;

    @NonNull
    @Override
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept in rootView, so the adapter and the loaded items survive
        // the view being requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_team_trend, container, false);
            loadMoreView = (LoadMoreRecyclerView) rootView.findViewById(R.id.layout_load_more);

            newsAdapter = new NewsListAdapter(getActivity());
            loadMoreView.setAdapter(newsAdapter);
            loadMoreView.setOnLoadMoreListener(loadMoreHandler);
            loadMoreView.setOnCreateEmptyViewListener(new EmptyViewHandler());
        }

        return Monitor.onFragmentViewCreated(rootView, this, "com.dradelia.news.task.favorite.TeamTrendFragment", null,
                null, null);
    }

    private String teamName;
    private int pageNumber = 1;

    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();

        String selectedName = FavoriteManager.getInstance().getSelectedName();

        // Only a changed, non-empty team name triggers a reload; starting again with the same team
        // keeps the loaded list.
        if (WeekUtils.notEmpty(selectedName) && (!selectedName.equals(teamName))) {
            teamName = selectedName;
            // Reset before loadMore, so the first reply replaces the old team's items instead of
            // being appended to them.
            pageNumber = 1;
            loadMoreView.loadMore();
        }
    }

    private class LoadMoreHandler implements OnLoadMoreListener{
        @Override
        public void onLoadMore(View view) {
            requestNews(teamName);
        }
    }

    private class EmptyViewHandler implements View.OnClickListener, LoadMoreRecyclerView.OnCreateEmptyViewListener{
        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
                return;
            }
            requestNews(teamName);
            Monitor.onViewClickEnd(null);
        }

        @NonNull
        @Override
        public View onCreateEmptyView(@NonNull View emptyView, boolean request) {
            // Only empty views that are created for a request and are of type EmptyOrErrorView get
            // the retry click.
            if (request && emptyView instanceof EmptyOrErrorView) {
                this.emptyView = (EmptyOrErrorView) emptyView;
                this.emptyView.setOnClickListener(this);
            }

            return emptyView;
        }

        EmptyOrErrorView emptyView;
    }

    /**
     * 按当前页数加载资讯列表
     */
    public void requestNews(String teamName) {
        NewsListRequest newsListRequest = new NewsListRequest();
        newsListRequest.setObserver(this);
        newsListRequest.requestNews(teamName, pageNumber);
    }

    @Override
    public void onRequestCompleted(int statusCode, String message, Object newsList) {
        handleNewsResponse(statusCode, message, (NewsList) newsList);
    }

    public void handleNewsResponse(int code, String error, NewsList newsList) {
        if(code == STATUS_SUCCESS) {
            // A null or empty list on success is treated as the end of the data.
            if((newsList == null) || (newsList.getList() == null) || (newsList.getList().size() == 0)) {
                loadMoreView.finishWithNoMoreData();
            }
            else {
                if (pageNumber == 1) {
                    newsAdapter.setItems(newsList.getList());
                }
                else {
                    newsAdapter.appendItems(newsList.getList());
                }

                // Advanced only after a non-empty success; for example, after pages 1 and 2 load,
                // the next request asks for page 3.
                pageNumber++;
                newsAdapter.notifyDataSetChanged();
                loadMoreView.finish();
            }
        }
        else {
            // pageNumber is unchanged here, so a retry asks for the same page.
            loadMoreView.finishWithLoadFailed();
        }
    }
}
