/*
 * Shows one store's matches in a load-more recycler list with pull-to-refresh and an empty view
 * that links to the match list. bindDataStore must run before onCreateView, which builds the
 * adapter from the store's type and starts the first load. Load results come back through the
 * ACTION_REFRESH broadcast, which calls updateViews. updateViews copies the store's matches into
 * the adapter, settles the refresh and footer states, and reloads when the account session has
 * changed.
 */
package com.dradelia.news.task.boughtlist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradelia.data_cache.MatchInfo;
import com.dradelia.news.R;
import com.dradelia.news.task.matchlist.MatchListAdapter;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.refresh.CustomCreateEmptyViewListener;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.refresh.LoadMoreRecyclerView;
import com.sydator.tech.refresh.NestedRefreshLayout;
import com.sydator.tech.refresh.OnLoadMoreListener;
import com.sydator.tech.service.AccountInfoService;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;

/**
 * 已购赛事列表
 */
public class BoughtMatchListFragment extends BaseFragment {
    private NestedRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;

    /**
     * Created with the fragment so bindDataStore can set the empty tips before the view exists.
     */
    private final CustomCreateEmptyViewListener emptyViewListener = new CustomCreateEmptyViewListener();
    private final RefreshListener refreshListener = new RefreshListener();

    private MatchListAdapter adapter;

    private BoughtMatchStore dataStore;
    private String session;

    @NonNull
    @Override
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_bought_match_list, container, false);

        emptyViewListener.setEmptyViewDrawable(WeekUtils.getDrawableById(R.drawable.bought_list_empty));
        emptyViewListener.setEmptyBtnText(WeekUtils.getFormattedString(R.string.bought_predict_empty_btn));
        // The empty-view button opens the "match_list" route with tabId "ycjc".
        emptyViewListener.setEmptyClickListener(new View.OnClickListener() {
            @Override
            @TransformedDCSDK
            public void onClick(View v) {
                if (Monitor.onViewClick(v)) {
                    Monitor.onViewClickEnd(null);
                } else {
                    Bundle args = new Bundle();
                    args.putString("tabId", "ycjc");
                    WeekUtils.openUri("match_list", args);
                    Monitor.onViewClickEnd(null);
                }
            }
        });

        recyclerView = (LoadMoreRecyclerView) layout.findViewById(R.id.recycler_view);
        // Dereferences dataStore, so bindDataStore must have been called before the view is
        // created.
        adapter = new MatchListAdapter(dataStore.getType(), activity, recyclerView);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnLoadMoreListener(new LoadMoreListener());
        recyclerView.setOnCreateEmptyViewListener(emptyViewListener);

        refreshLayout = (NestedRefreshLayout) layout.findViewById(R.id.refresh_layout);
        refreshLayout.addOnRefreshListener(refreshListener);

        // The store ignores this call while a request is already running, so recreating the view
        // does not stack requests.
        dataStore.load();

        return Monitor.onFragmentViewCreated(layout, this, "com.dradelia.news.task.boughtlist.BoughtMatchListFragment",
                null, null, null);
    }

    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
        // Redraws from the store's current state on every start; this also runs the session check
        // in updateViews.
        updateViews();
    }

    @Override
    protected void addFilters() {
        // Every store sends the same action, so this fires for either tab's result; updateViews
        // only reads this fragment's own store.
        addFilter(BoughtMatchStore.ACTION_REFRESH, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle context) {
                updateViews();
                return true;
            }
        });
    }

    /**
     * 外部调用绑定数据源
     */
    public void bindDataStore(@NonNull BoughtMatchStore dataStore) {
        this.dataStore = dataStore;

        // Only type "1" gets the "going" tips; any other type gets the "finished" tips.
        if ("1".equals(dataStore.getType())) {
            emptyViewListener.setEmptyTips(WeekUtils.getFormattedString(R.string.bought_predict_empty_tips_going));

        } else {
            emptyViewListener.setEmptyTips(WeekUtils.getFormattedString(R.string.bought_predict_empty_tips_finish));
        }
    }

    private void requestData() {
        dataStore.load();
    }

    private void updateViews() {
        // The pull-to-refresh indicator stays open while a request is in flight and is closed on
        // the broadcast that follows its result.
        if (!dataStore.isLoading()) {
            refreshLayout.finish();
        }

        ArrayList<MatchInfo> matches = dataStore.getMatches();

        adapter.setMatches(matches);

        // Footer state: any matches means no paging, so the footer is "no more data". An empty
        // list shows plain finish while loading, load-failed after a failure, and "no more data"
        // after a successful empty result.
        if (matches.size() > 0) {
            recyclerView.finishWithNoMoreData();
        } else if (dataStore.isLoading()) {
            recyclerView.finish();
        } else if (dataStore.isLoadFailed()) {
            recyclerView.finishWithLoadFailed();
        } else {
            recyclerView.finishWithNoMoreData();
        }

        // Reloads when the remembered session differs from the account's current one and nothing
        // is loading, so switching accounts refetches the list. session starts null, so the first
        // check after the initial load completes compares null with the current session.
        if (!WeekUtils.equals(session, AccountInfoService.getSession()) && !dataStore.isLoading()) {
            session = AccountInfoService.getSession();
            requestData();
        }
    }

    /**
     * Pull-to-refresh requests the whole list again; the store drops the call if a load is already
     * running.
     */
    private class RefreshListener implements NestedRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(NestedRefreshLayout view) {
            requestData();
        }
    }

    private class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(View view) {
            // Load-more requests are skipped while the fragment is stopped.
            if (!isStopped()) {
                requestData();
            }
        }
    }
}
