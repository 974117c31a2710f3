/*
 * Shows the team player list and keeps its loading state in step with TeamPlayerManager. Starting
 * the fragment syncs the list's state and asks the manager to load. Every REFRESH_ACTION broadcast
 * from the manager then syncs the state again. When the list shows an error view, its button
 * retries the load through the same manager.
 */
package com.dradelia.news.task.favorite.player;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.tech.refresh.EmptyOrErrorView;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.refresh.LoadMoreRecyclerView;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

public class TeamPlayerFragment extends BaseFragment {
    private LoadMoreRecyclerView recyclerView;
    private TeamPlayerAdapter adapter;
    private final EmptyViewListener emptyViewListener = new EmptyViewListener();

    @NonNull
    @Override
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The list view and adapter are created once and reused when the fragment's view is
        // recreated.
        if (recyclerView == null) {
            recyclerView = new LoadMoreRecyclerView(DradeLiaApplication.getInstance());
            adapter = new TeamPlayerAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setOnCreateEmptyViewListener(emptyViewListener);
        }
        return Monitor.onFragmentViewCreated(recyclerView, this, "com.dradelia.news.task.favorite.player.TeamPlayerFragment", null, null, null);
    }

    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
        // State is synced before loadData, so the list reflects the manager's last outcome until
        // the next broadcast arrives.
        refreshState();
        TeamPlayerManager.getInstance().loadData();
    }

    @Override
    protected void addFilters() {
        // This is the action the manager broadcasts after every result, success or failure.
        addFilter(TeamPlayerManager.REFRESH_ACTION, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle data) {
                refreshState();
                return true;
            }
        });
    }

    private void refreshState() {
        // Loading takes precedence over failure, and any other state is treated as finished with
        // no more data.
        if (TeamPlayerManager.getInstance().isLoading()) {
            recyclerView.finish();
        } else if (TeamPlayerManager.getInstance().isFailed()) {
            recyclerView.finishWithLoadFailed();
        } else {
            recyclerView.finishWithNoMoreData();
        }
    }

    private class EmptyViewListener implements View.OnClickListener, LoadMoreRecyclerView.OnCreateEmptyViewListener {

        @NonNull
        @Override
        public View onCreateEmptyView(@NonNull View emptyView, boolean isErrorView) {
            // Only error views of type EmptyOrErrorView get the retry button, with this object as
            // its listener.
            if (isErrorView && emptyView instanceof EmptyOrErrorView) {
                ((EmptyOrErrorView) emptyView).setBtnTips(EmptyOrErrorView.netErrorBtn, this);
            }
            return emptyView;
        }

        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
            } else {
                // Retry works after a failure because the manager keeps its old team id then, so
                // loadData does not skip the request.
                TeamPlayerManager.getInstance().loadData();
                Monitor.onViewClickEnd(null);
            }
        }

    }
}
