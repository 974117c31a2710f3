/*
 * Shows the selected team's match list, backed by the TeamMatchManager cache. Each start redraws
 * from the cache and then asks the manager to fetch; the manager skips the fetch while one is
 * running or when that team is already cached. When a response arrives the manager broadcasts
 * REFRESH_ACTION, and the filter registered in addFilters redraws. refreshMatches picks the list's
 * end state from the cache and the manager's flags, then scrolls toward the first match that has
 * not ended.
 */
package com.dradelia.news.task.favorite.match;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradelia.data_cache.MatchInfo;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.tech.refresh.EmptyOrErrorView;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.refresh.LoadMoreRecyclerView;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;

/**
 * 赛事
 */
public class TeamMatchFragment extends BaseFragment {

    private LoadMoreRecyclerView recyclerView;
    private TeamMatchAdapter adapter;
    private final MatchListListener listener = new MatchListListener();

    @NonNull
    @Override
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The list and adapter are built once and reused on later calls. The list is constructed
        // on the application context, while the adapter gets the activity.
        if (recyclerView == null) {
            // 初始化比赛列表
            recyclerView = new LoadMoreRecyclerView(DradeLiaApplication.getInstance());
            adapter = new TeamMatchAdapter(activity, recyclerView);
            recyclerView.setAdapter(adapter);
            recyclerView.setOnCreateEmptyViewListener(listener);
        }
        return Monitor.onFragmentViewCreated(recyclerView, this, "com.dradelia.news.task.favorite.match.TeamMatchFragment", null,
                null, null);
    }

    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
        // The redraw comes before the request, so this pass shows the cache and flags as they
        // already stood. The broadcast sent when the response arrives redraws with the result.
        refreshMatches();
        TeamMatchManager.getInstance().requestMatches();
    }

    @Override
    protected void addFilters() {
        addFilter(TeamMatchManager.REFRESH_ACTION, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle bundle) {
                refreshMatches();
                return true;
            }
        });
    }

    /**
     * 刷新比赛列表
     */
    private void refreshMatches() {
        ArrayList<MatchInfo> matches = TeamMatchManager.getInstance().getMatches();
        adapter.setMatches(matches);

        // A non-empty cache always ends with no-more-data, whatever the loading and failure flags
        // say.
        if (matches != null && matches.size() > 0) {
            recyclerView.finishWithNoMoreData();
        } else {
            if (TeamMatchManager.getInstance().isLoading()) {
                // 显示加载中
                recyclerView.finish();
            } else if (TeamMatchManager.getInstance().isLoadFailed()) {
                // 显示加载失败
                recyclerView.finishWithLoadFailed();
            } else {
                // 显示空页面
                recyclerView.finishWithNoMoreData();
            }
        }
        if (matches != null && matches.size() > 0) {
            // 找到第一个未结束的位置
            int firstNotFinished = -1;
            for (int i = 0; i < matches.size(); i++) {
                // A null status does not equal STATUS_END, so such a match counts as not finished.
                if (MatchInfo.STATUS_END.equals(matches.get(i).getMatchStatus())) {
                    continue;
                } else {
                    firstNotFinished = i;
                    break;
                }
            }
            if (firstNotFinished < 0) {
                firstNotFinished = 0;
            }
            // The target is the found index plus two. Example: statuses ended, ended, upcoming
            // give index 2 and a scroll to position 4. If every match has ended, the index falls
            // back to 0 and the scroll goes to 2.
            recyclerView.scrollToPosition(firstNotFinished + 2);
        }
    }

    private class MatchListListener implements LoadMoreRecyclerView.OnCreateEmptyViewListener, View.OnClickListener {
        @NonNull
        @Override
        public View onCreateEmptyView(@NonNull View emptyView, boolean isEmptyError) {
            // Only the error form of the empty view gets the retry button, and only when it is an
            // EmptyOrErrorView. The view is returned as given either way.
            if (isEmptyError && emptyView instanceof EmptyOrErrorView) {
                ((EmptyOrErrorView) emptyView).setBtnTips(EmptyOrErrorView.netErrorBtn, this);
            }
            return emptyView;
        }

        @Override
        @TransformedDCSDK
        public void onClick(View view) {
            if (Monitor.onViewClick(view)) {
                Monitor.onViewClickEnd(null);
            } else {
                // The retry goes through requestMatches, so it is dropped while a request is
                // running. A failed load never records the team id, so the retry is not skipped as
                // already loaded.
                TeamMatchManager.getInstance().requestMatches();
                Monitor.onViewClickEnd(null);
            }
        }

    }
}
