/*
 * Hosts the favourite team's rank table in one LoadMoreRecyclerView and drives its footer and
 * empty states from TeamRankStore. Each time the fragment starts, it updates the state and then
 * asks the store for the rank. The store's BC_REFRESH broadcast triggers the same state update. A
 * retry button on the network-error empty view asks the store to load again.
 */
package com.dradelia.news.task.favorite.rank;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.model.CupRankings;
import com.dradelia.tech.refresh.EmptyOrErrorView;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.refresh.LoadMoreRecyclerView;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

public class TeamRankFragment extends BaseFragment {

    private LoadMoreRecyclerView recyclerView;
    private final RankRetryListener emptyListener;
    private TeamRankAdapter adapter;

    public TeamRankFragment() {
        super();
        emptyListener = new RankRetryListener();
    }

    @Override
    @NonNull
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view, adapter and listener are built only once and returned again on later calls, so
        // a recreated view keeps the same adapter. The view is built with the application context.
        if (recyclerView == null) {
            recyclerView = new LoadMoreRecyclerView(DradeLiaApplication.getInstance());
            adapter = new TeamRankAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setOnCreateEmptyViewListener(emptyListener);
        }
        return Monitor.onFragmentViewCreated(recyclerView, this, "com.dradelia.news.task.favorite.rank.TeamRankFragment", null,
                null, null);
    }

    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
        // The state is updated before requestRank, so the screen first reflects cached data or an
        // earlier failure; requestRank may send nothing at all.
        refreshEmptyState();
        TeamRankStore.getInstance().requestRank();
    }

    @Override
    protected void addFilters() {
        addFilter(TeamRankStore.BC_REFRESH, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle extras) {
                refreshEmptyState();
                return true;
            }
        });
    }

    /**
     * Data takes priority over the loading and failure flags, so a failed reload with cached data
     * still shows the table. Loading is checked before failure because loadFailed stays true until
     * the next success. For example, with no data, loading true and loadFailed true during a
     * retry, the view shows finish() rather than the error.
     */
    private void refreshEmptyState() {
        CupRankings rank = TeamRankStore.getInstance().getRank();
        boolean hasData = rank.getRankings().size() > 0 || rank.getCups().size() > 0;
        if (hasData) {
            recyclerView.finishWithNoMoreData();
        } else if (TeamRankStore.getInstance().isLoading()) {
            recyclerView.finish();
        } else if (TeamRankStore.getInstance().isLoadFailed()) {
            recyclerView.finishWithLoadFailed();
        } else {
            recyclerView.finishWithNoMoreData();
        }
    }

    private class RankRetryListener implements View.OnClickListener, LoadMoreRecyclerView.OnCreateEmptyViewListener {

        @Override
        @NonNull
        public View onCreateEmptyView(@NonNull View empty, boolean isNetError) {
            if (isNetError && empty instanceof EmptyOrErrorView) {
                EmptyOrErrorView emptyView = (EmptyOrErrorView) empty;
                // The retry button is attached only to network-error empty views; other empty
                // views are returned unchanged.
                emptyView.setBtnTips(EmptyOrErrorView.netErrorBtn, this);
            }
            return empty;
        }

        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
                return;
            }
            // The store sends only when no request is pending and the selected team differs from
            // the team whose rank it holds.
            TeamRankStore.getInstance().requestRank();
            Monitor.onViewClickEnd(null);
        }
    }
}
