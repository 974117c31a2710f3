/*
 * Shows a tab's player rankings as two linked lists: categories in one list and the ranked
 * sections in the other. onCreateView inflates once, reads tabId and asks RankingListManager to
 * load players. PlayerUpdateReceiver, registered from onCreate to onDestroy, builds both adapters
 * from the loaded list or shows an empty or error placeholder. ScrollListener keeps the selected
 * category in step with the content list's first visible position.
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

public class PlayerFragment extends BaseFragment {
    private String tabId;

    private View contentView;
    private ListView contentList;
    private ListView categoryList;

    private RankSectionAdapter contentAdapter;
    private CategoryAdapter categoryAdapter;
    private LinearLayout emptyErrorLayout;
    /**
     * Starts empty rather than null, so the first successful broadcast passes the size check and
     * loads the list. Once the list is filled, later broadcasts leave the adapters as they are.
     */
    private ArrayList<Ranking> players = new ArrayList<>();

    private PlayerFragment.ScrollListener scrollListener = new PlayerFragment.ScrollListener();
    private PlayerFragment.PlayerUpdateReceiver updateReceiver = new PlayerFragment.PlayerUpdateReceiver();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);

        //注册广播
        updateReceiver.register();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        //销毁广播
        updateReceiver.unregister();
    }

    public PlayerFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the cached view when it exists, so the lists and the load are set up only once. With
     * no arguments tabId stays null and nothing is loaded.
     */
    @Override
    @NonNull
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (contentView != null) {
            return Monitor.onFragmentViewCreated(contentView, this, "com.dradelia.news.task.rankinglist.PlayerFragment", null, null, null);
        }
        contentView = inflater.inflate(R.layout.layout_ranking_list_player, container, false);
        emptyErrorLayout = (LinearLayout) contentView.findViewById(R.id.layout_empty_error);
        categoryList = (ListView) contentView.findViewById(R.id.list_view_category);
        contentList = (ListView) contentView.findViewById(R.id.list_view_content);
        // Attached before any adapter exists; the listener reads categoryAdapter, which is set
        // only after data arrives.
        contentList.setOnScrollListener(scrollListener);

        Bundle bundle = getArguments();

        if (bundle != null) {
            tabId = bundle.getString("tabId");
            RankingListManager.getInstance().loadPlayerInfo(tabId);
        }

        return Monitor.onFragmentViewCreated(contentView, this, "com.dradelia.news.task.rankinglist.PlayerFragment", null, null, null);
    }

    private void showError() {
        // Adds an error view filling the placeholder area, with a refresh button that reloads the
        // same tab. Unlike showEmpty, it does not clear the layout first.
        PlaceholderView errorView = new PlaceholderView(getActivity());
        errorView.setRefreshClickListener(new PlaceholderView.RefreshListener() {
            @Override
            public void onClick(View v) {
                RankingListManager.getInstance().loadPlayerInfo(tabId);
            }
        });

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyErrorLayout.addView(errorView.getErrorView(), layoutParams);
    }

    //显示空白
    private void showEmpty() {
        emptyErrorLayout.removeAllViews();
        emptyErrorLayout.setVisibility(View.VISIBLE);
        PlaceholderView errorView = new PlaceholderView(getActivity());
        emptyErrorLayout.addView(errorView.getEmpty());
    }

    private class PlayerUpdateReceiver extends CustomBroadcastReceiver {

        @Override
        protected void addFilter() {
            this.filter.addAction("action.UPDATE_PLAYER_INFO");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the integral receiver, it compares no tabId extra. On each broadcast with
            // this action it checks the status stored for this fragment's own tabId.
            if ("action.UPDATE_PLAYER_INFO".equals(intent.getAction())) {
                if (DataResponse.STATUS_SUCCESS == RankingListManager.getInstance().getPlayerStatus(tabId)) {
                    if (players == null || players.size() == 0) {
                        players = RankingListManager.getInstance().getPlayerList(tabId);
                        if (players != null && players.size() > 0) {
                            emptyErrorLayout.setVisibility(View.GONE);
                            // Both adapters share the same players list; the category adapter also
                            // gets contentList, and the content adapter gets this tab's id.
                            categoryAdapter = new CategoryAdapter(getContext(), players, contentList);
                            categoryList.setAdapter(categoryAdapter);
                            contentAdapter = new RankSectionAdapter(getContext(), players, 2, tabId);
                            contentList.setAdapter(contentAdapter);
                            categoryAdapter.notifyDataSetChanged();
                            contentAdapter.notifyDataSetChanged();
                        } else {
                            // A successful load with no players shows the empty placeholder.
                            emptyErrorLayout.setVisibility(View.VISIBLE);
                            showEmpty();
                        }
                    }
                } else {
                    emptyErrorLayout.setVisibility(View.VISIBLE);
                    showError();
                }
            }
        }
    }

    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // On each scroll state change, the first visible content row becomes the selected
            // category. If the category adapter has flagged a selection of its own, the flag is
            // cleared once and no sync happens.
            int position = contentList.getFirstVisiblePosition();
            if (categoryAdapter.selectionMade) {
                categoryAdapter.selectionMade = false;
            } else {
                categoryAdapter.selectedItemId = position;
                categoryAdapter.notifyDataSetChanged();
                // The category list is scrolled only when that row is off screen; for example,
                // with categories 0 to 5 visible, position 8 moves it with setSelection(8).
                if (categoryList.getLastVisiblePosition() < position || categoryList.getFirstVisiblePosition() > position) {
                    categoryList.setSelection(position);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }
}
