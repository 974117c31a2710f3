/*
 * Shows one league's team statistics as two linked lists: a category list and a sectioned content
 * list. onCreateView asks RankingListManager for the league's team info. TeamReceiver, registered
 * for the fragment's whole lifetime, binds both adapters to the same teamData list when the update
 * broadcast reports success for this tab id. ScrollSyncListener keeps the category highlight
 * following the content list's first visible row, and empty data or a failed status fills
 * emptyErrorLayout with a placeholder whose error variant retries the load.
 */
package com.dradelia.news.task.rankinglist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradelia.news.R;
import com.dradelia.news.model.sports.Ranking;
import com.dradelia.news.task.adapter.CategoryAdapter;
import com.dradelia.news.task.adapter.RankSectionAdapter;
import com.dradelia.news.view.PlaceholderView;
import com.dradelia.tech.http.DataResponse;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.utils.CustomBroadcastReceiver;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;

/**
 * 球队统计
 */
public class TeamFragment extends BaseFragment {
    private View rootView;
    private String tabId;
    /**
     * Starts empty; the receiver fills it once and then ignores later successful broadcasts.
     */
    private ArrayList<Ranking> teamData = new ArrayList<Ranking>();
    private ListView categoryList;
    private ListView contentList;
    private CategoryAdapter categoryAdapter;
    private RankSectionAdapter contentAdapter;
    private LinearLayout emptyErrorLayout;
    private TeamReceiver receiver = new TeamReceiver();
    private ScrollSyncListener scrollListener = new ScrollSyncListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);
        // Registered in onCreate rather than onCreateView, so it survives the view being destroyed
        // and recreated and lasts until onDestroy.
        receiver.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        receiver.unregister();
    }

    @Override
    @NonNull
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The kept root view is returned as is, so the load request below runs only on the first
        // view creation.
        if( null != rootView ) {
            return Monitor.onFragmentViewCreated(rootView, this, "com.dradelia.news.task.rankinglist.TeamFragment", null, null,
                    null);
        }
        rootView = inflater.inflate(R.layout.layout_ranking_list_player, container, false);
        emptyErrorLayout = (LinearLayout) rootView.findViewById(R.id.layout_empty_error);
        categoryList = (ListView) rootView.findViewById(R.id.list_view_category);
        contentList = (ListView) rootView.findViewById(R.id.list_view_content);
        contentList.setOnScrollListener(scrollListener);
        Bundle bundle = getArguments();
        if( null != bundle ) {
            tabId = bundle.getString("tabId");
            // With no bundle there is no tab id and no load.
            RankingListManager.getInstance().loadTeamInfo(tabId);
        }
        return Monitor.onFragmentViewCreated(rootView, this, "com.dradelia.news.task.rankinglist.TeamFragment", null, null,
                null);
    }

    // 内容列表滚动时同步分类列表的选中项
    private class ScrollSyncListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The content list's first visible position is used directly as the category index.
            int id = contentList.getFirstVisiblePosition();
            // When selectionMade is set, this call only clears it and leaves the category
            // highlight alone.
            if (categoryAdapter.selectionMade) {
                categoryAdapter.selectionMade = false;
            } else {
                categoryAdapter.selectedItemId = id;
                categoryAdapter.notifyDataSetChanged();
                // The category list scrolls only when the index is off screen: with categories 0
                // to 5 visible, index 8 jumps there, while index 3 leaves the list in place.
                if (categoryList.getLastVisiblePosition() < id
                        || categoryList.getFirstVisiblePosition() > id)
                    categoryList.setSelection(id);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * 出现错误页面
     */
    private void showError() {
        // Both callers set emptyErrorLayout visible before calling this.
        emptyErrorLayout.removeAllViews();
        PlaceholderView placeholderView = new PlaceholderView(getActivity());
        placeholderView.setRefreshClickListener(new PlaceholderView.RefreshListener() {
            @Override
            public void onClick(View v) {
                // Retry requests the same league again; the result comes back through
                // TeamReceiver.
                RankingListManager.getInstance().loadTeamInfo(tabId);
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        emptyErrorLayout.addView(placeholderView.getErrorView(), params);
    }

    /**
     * 出现空页面
     */
    private void showEmpty() {
        emptyErrorLayout.removeAllViews();
        emptyErrorLayout.setVisibility(View.VISIBLE);
        PlaceholderView placeholderView = new PlaceholderView(getActivity());
        emptyErrorLayout.addView(placeholderView.getEmpty());
    }

    // 更新数据广播
    private class TeamReceiver extends CustomBroadcastReceiver {
        @Override
        protected void addFilter() {
            filter.addAction("action.UPDATE_TEAM_INFO");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if( "action.UPDATE_TEAM_INFO".equals(intent.getAction()) ) {
                // Status and data are looked up by this fragment's tabId, because every live
                // TeamFragment hears the same action and each checks only its own league's result.
                if( DataResponse.STATUS_SUCCESS == RankingListManager.getInstance().getTeamStatus(tabId) ) {
                    // Binds only while teamData is empty, so once lists are showing, later success
                    // broadcasts change nothing.
                    if( null == teamData || teamData.size() == 0 ) {
                        teamData = RankingListManager.getInstance().getTeamList(tabId);
                        // A null or empty result shows the empty placeholder and leaves teamData
                        // empty or null, so the next success broadcast tries again.
                        if( null == teamData || teamData.size() == 0 ) {
                            emptyErrorLayout.setVisibility(View.VISIBLE);
                            showEmpty();
                            return ;
                        }
                        emptyErrorLayout.setVisibility(View.GONE);
                        categoryAdapter = new CategoryAdapter(getContext(), teamData, contentList);
                        categoryList.setAdapter(categoryAdapter);
                        // 创建内容列表Adapter
                        contentAdapter = new RankSectionAdapter(getContext(), teamData, 1, tabId);
                        contentList.setAdapter(contentAdapter);

                        categoryAdapter.notifyDataSetChanged();
                        contentAdapter.notifyDataSetChanged();
                    }
                }else{
                    // This branch does not check teamData, so a non-success status shows the error
                    // placeholder even when lists are already bound.
                    emptyErrorLayout.setVisibility(View.VISIBLE);
                    showError();
                }
            }
        }
    }
}
