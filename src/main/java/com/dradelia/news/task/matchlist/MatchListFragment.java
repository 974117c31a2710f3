/*
 * Shows one tab's match list in a load-more RecyclerView and keeps it in step with that tab's
 * MatchListStore. setTab binds the tab's store, list agent and shared MatchListTimer, so it must
 * run before the view is created and before the fragment starts. Store broadcasts, fragment start
 * and the today button all lead into updateList, which copies the store's list and loading flags
 * into the adapter and the view's load-more states. Scrolling to either edge asks the store for
 * another page, and a countdown that runs only while the fragment is started triggers periodic
 * refreshes.
 */
package com.dradelia.news.task.matchlist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradelia.data_cache.MatchInfo;
import com.dradelia.news.R;
import com.dradelia.news.utils.LoadMoreListAgent;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.publicservice.MatchFollowService;
import com.dradelia.tech.refresh.CustomCreateEmptyViewListener;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.refresh.LoadMoreRecyclerView;
import com.sydator.tech.refresh.OnLoadMoreListener;
import com.sydator.tech.utils.TimeCounter;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

public class MatchListFragment extends BaseFragment {

    @Override
    @NonNull
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_list, container, false);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recycler_view);
        todayLayout = view.findViewById(R.id.today_layout);
        todayLogo = view.findViewById(R.id.today_logo);
        recyclerView.setOnCreateEmptyViewListener(emptyViewListener);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnLoadMoreListener(new LoadMoreListener());
        recyclerView.setOnLoadMoreAtTopListener(new LoadMoreAtTopListener());
        // Top loading starts closed until updateList reads the store's own top flags.
        recyclerView.finishWithNoMoreDataAtTop();
        // Relies on setTab having run first: tabId would otherwise be null here and in the adapter
        // built next.
        recyclerView.setTag(tabId);
        adapter = new MatchListAdapter(tabId, activity, recyclerView);
        todayLayout.setOnClickListener(clickListener);
        return Monitor.onFragmentViewCreated(view, this, "com.dradelia.news.task.matchlist.MatchListFragment", null,
                null, null);
    }

    @Override
    protected void addFilters() {
        addFilter(MatchListStore.REFRESH_ACTION,
                new BaseBroadcastFilter() {
                    @Override
                    public boolean onReceiver(@NonNull Bundle data) {
                        // A finished load restarts the 30-second countdown, so the next periodic
                        // refresh comes 30 seconds after the latest data. The store's pending
                        // toast is shown only after the list has been redrawn.
                        timer.setLeftTimeMillis(30 * 1000).start();
                        updateList();
                        store.showPendingToast();
                        return true;
                    }
                } );
        // Follow changes only redraw from the store; they neither restart the countdown nor show
        // the store's toast.
        addFilter(MatchFollowService.BC_REFRESH,
                new BaseBroadcastFilter() {
                    @Override
                    public boolean onReceiver(@NonNull Bundle data) {
                        updateList();
                        return true;
                    }
                } );
    }

    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
        updateList();
        // A zero countdown asks for an immediate refresh through the time-up listener set in
        // setTab, and that listener then reschedules itself.
        timer.setLeftTimeMillis(0).start();
    }

    @Override
    protected void onFragmentStop() {
        // Stopping the countdown here means a tab whose fragment is not started sends no periodic
        // refreshes.
        timer.stop();
        super.onFragmentStop();
    }

    private LoadMoreRecyclerView recyclerView;
    private MatchListAdapter adapter;
    private final ScrollListener scrollListener = new ScrollListener();
    private View todayLayout;
    private View todayLogo;
    private final TodayClickListener clickListener = new TodayClickListener();
    private final CustomCreateEmptyViewListener emptyViewListener = new CustomCreateEmptyViewListener();
    private MatchListStore store;
    private LoadMoreListAgent<MatchInfo> listAgent;
    private String tabId;
    private final TimeCounter timer = new TimeCounter();
    /**
     * Stays true until updateList finds a focus position of 0 or more, so an empty list keeps
     * retrying the jump to today on later updates.
     */
    private boolean firstLoad = true;
    /**
     * Count of rows above the first page at the last update, used to tell finishAtTop how many new
     * rows appeared.
     */
    private int lastTopCount = 0;

    public void setTab(@NonNull String tabId) {
        this.tabId = tabId;
        store = MatchListStore.getInstance(tabId);
        listAgent = store.getListAgent();
        timer.setOnTimeUpListener(MatchListTimer.getInstance(tabId));
        // The follow tab gets its own empty-list tip; every other tab shares the general one.
        if(MatchListStore.MATCH_MY_FOLLOW.equals(tabId)){
            emptyViewListener.setEmptyTips(WeekUtils.getFormattedString(R.string.tips_my_follow_in_list_is_empty));
        }else{
            emptyViewListener.setEmptyTips(WeekUtils.getFormattedString(R.string.tips_match_list_is_empty));
        }
    }

    public void requestScrollToToday(){
        // Re-arms the one-time jump so the update below scrolls to the focus item.
        firstLoad = true;
        updateList();
    }

    private void updateList(){
        // Skipped while stopped; onFragmentStart calls it again, so no change is lost.
        if(isStopped()){
            return;
        }
        // The bottom and top states are set separately, but both read the one failed flag. A
        // failure at either end therefore shows as failed at both ends, unless a loading or
        // no-more-data state takes precedence.
        adapter.setMatches(store.getListAgent().getList());
        if(store.isLoadingBottom()){
            recyclerView.loadMore();
        }else{
            if(store.getListAgent().isNoMoreData()){
                recyclerView.finishWithNoMoreData();
            }else if(store.hasFailed()){
                recyclerView.finishWithLoadFailed();
            }else{
                recyclerView.finish();
            }
        }
        if(store.isLoadingTop()){
            recyclerView.loadMoreAtTop();
        }else{
            if(store.getListAgent().isNoMoreDataAtTop()){
                recyclerView.finishWithNoMoreDataAtTop();
            }else if(store.hasFailed()){
                recyclerView.finishWithLoadFailedAtTop();
            }else{
                // Passes only the rows added at the top since the last update, so the view can
                // keep its place. For example, 40 rows earlier and 60 now passes 20, and an
                // unchanged count passes 0.
                int count = listAgent.getDataCountAtTop();
                recyclerView.finishAtTop(count - lastTopCount);
                lastTopCount = count;
            }
        }
        if(firstLoad){
            int position = store.getFocusPosition();
            if(position >= 0){
                scrollToItem(position);
                firstLoad = false;
            }
        }
        updateTodayButton();
    }

    private void scrollToItem(int position){
        // Items that start a day sit flush with the top, while others are placed 33dp below it.
        int offset = adapter.isFirstOfDay(position) ?
                WeekUtils.getPixelByDip(0) : WeekUtils.getPixelByDip(33);
        // Adding the header count turns the list index into an adapter position.
        recyclerView.scrollToPositionWithOffset(recyclerView.getHeaderCount() + position, offset);
    }

    // Shows the "today" button at the bottom or top when the focus item is far enough off screen
    private void updateTodayButton(){
        LinearLayoutManager layoutManager = recyclerView.getLayoutManager();
        int headerCount = recyclerView.getHeaderCount();
        int focus = store.getFocusPosition();
        // Both tests use a 10-row margin. With 1 header, first visible 0 and focus 15, the sum
        // 0+1+10 = 11 is at most 15, so the button goes bottom right with the down logo. It goes
        // top right when the last visible position plus headers minus 10 still reaches the focus,
        // and is hidden otherwise.
        if(layoutManager.findFirstVisibleItemPosition() + headerCount + 10 <= focus){
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) todayLayout.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            todayLayout.setLayoutParams(layoutParams);
            todayLayout.setVisibility(View.VISIBLE);
            todayLogo.setBackground(WeekUtils.getDrawableById(R.drawable.logo_today_down));
        }else if(layoutManager.findLastVisibleItemPosition() + headerCount - 10 >= focus){
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) todayLayout.getLayoutParams();
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            todayLayout.setLayoutParams(layoutParams);
            todayLayout.setVisibility(View.VISIBLE);
            todayLogo.setBackground(WeekUtils.getDrawableById(R.drawable.logo_today_up));
        }else{
            todayLayout.setVisibility(View.GONE);
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Re-checks the button on every scroll step, so it appears or hides as the focus item
            // moves in and out of range.
            updateTodayButton();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Marks the adapter as flinging only while the list settles after a fling, reading the
            // view's current state rather than newState.
            adapter.setFlingState(recyclerView.getScrollState()
                    == RecyclerView.SCROLL_STATE_SETTLING);
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    private class TodayClickListener implements View.OnClickListener {
        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
                return;
            }
            switch (v.getId()){
                case R.id.today_layout:
                    requestScrollToToday();
                    break;
            }
            Monitor.onViewClickEnd(null);
        }
    }

    private class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(View view) {
            if(isStopped()){
                return;
            }
            // Asks for the page below the current last item. The store drops this while a bottom
            // load is in flight, and the result comes back as a REFRESH_ACTION broadcast that
            // drives updateList.
            store.requestPage(listAgent.getItemId(), 1);
        }
    }

    private class LoadMoreAtTopListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(View view) {
            if(isStopped()){
                return;
            }
            // Direction -1 asks for the page above the current first item, with the store's
            // separate top-only guard.
            store.requestPage(listAgent.getItemIdAtTop(), -1);
        }
    }
}
