/*
 * Wraps a ListView with a bottom load-more footer and a top load-more header, both views supplied
 * by RefreshService, and asks registered listeners for more pages as scrolling nears either end.
 * Scroll events reach ScrollDispatcher, which forwards them to the caller's listener and schedules
 * one coalesced UpdateLoadingStateRunnable on the view's queue. That run decides whether to start
 * a load and redraws both tip views. Callers end a load through the finish methods, which reset
 * the loading, no-more-data and failure flags for one end. When the wrapped adapter is empty, they
 * then swap the list for lazily built empty or net-error views. Clicking a failed tip view clears
 * the failure so the next update may retry.
 */
package com.sydator.tech.refresh;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sydator.tech.service.CustomLogService;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

/**
 * 滚动条滚到底部时自动加载更多
 * 注意：下列3个参数为互斥的，使用任何一个都将导致另一个失效
 * 1.{@link #setNoMoreData(boolean)}
 * 2.{@link #setLoadFailed()}
 * 3.{@link #finish(boolean, boolean)}
 */
@Deprecated
@Keep
public class LoadMoreListLayout extends FrameLayout {

    /**
     * Created in the constructor with the top tip header and bottom tip footer already attached,
     * so any adapter set later is wrapped by the list together with them.
     */
    private final ListView listView;
    @Nullable
    private OnLoadMoreListener onLoadMoreListener;
    @Nullable
    private OnLoadMoreListener onLoadMoreAtTopListener;
    private final View.OnClickListener loadMoreListener = new LoadMoreClickListener();
    private final View.OnClickListener loadMoreAtTopListener = new LoadMoreAtTopClickListener();
    private final View loadMoreView;
    private final View loadMoreAtTopView;
    @Nullable
    private View emptyView;
    @Nullable
    private View netErrorView;
    private final View.OnClickListener myClickListener = new RetryClickListener();
    private final AbsListView.OnScrollListener myScrollListener = new ScrollDispatcher();
    @Nullable
    private OnCreateEmptyViewListener onCreateEmptyViewListener;
    @Nullable
    private AbsListView.OnScrollListener onScrollListener;
    /**
     * Single shared runnable; together with the needUpdateLoadingState flag it makes many scroll
     * or finish events before the next message-loop turn cause only one updateLoadingState call.
     */
    private final LoadMoreListLayout.UpdateLoadingStateRunnable updateRunnable = new UpdateLoadingStateRunnable();
    private boolean needUpdateLoadingState = false;

    /**
     * Bottom-end state: while loading is true loadMore won't call the listener again, and
     * noMoreData or loadFailed also block it until a finish method clears them.
     */
    private boolean noMoreData = false;
    private boolean loadFailed = false;
    private boolean loading = false;
    /**
     * How many rows ahead of the end a load is started; see updateLoadingState for the arithmetic.
     */
    private int preLoadItemCount = 5;

    /**
     * Starts true, so no top load is requested and the top tip view stays hidden until finishAtTop
     * or finishWithLoadFailedAtTop clears it.
     */
    private boolean noMoreDataAtTop = true;
    private boolean loadFailedAtTop = false;
    private boolean loadingAtTop = false;
    private int preLoadItemCountAtTop = 5;

    private int tipViewOffset = 0;
    @Nullable
    private View.OnClickListener onClickListener;

    public LoadMoreListLayout(Context context) {
        this(context, null);
    }

    public LoadMoreListLayout(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
        CustomLogService.trace();
        listView = new ListView(getContext());
        listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOnScrollListener(myScrollListener);
        ListView.LayoutParams lp;
        // The top tip view is put inside a wrap-content LinearLayout rather than added as the
        // header itself, so setting it GONE leaves the header row with no height.
        LinearLayout wrapView = new LinearLayout(context);
        lp = new ListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        wrapView.setLayoutParams(lp);
        // RefreshService supplies a separate view for each end; each gets a click listener that
        // acts only after a failure.
        loadMoreAtTopView = RefreshService.getService().getLoadMoreView();
        loadMoreAtTopView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loadMoreAtTopView.setOnClickListener(loadMoreAtTopListener);
        wrapView.addView(loadMoreAtTopView);
        listView.addHeaderView(wrapView);
        loadMoreView = RefreshService.getService().getLoadMoreView();
        lp = new ListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        loadMoreView.setLayoutParams(lp);
        loadMoreView.setOnClickListener(loadMoreListener);
        listView.addFooterView(loadMoreView);
        addView(listView);
    }

    /**
     * The adapter here is the list's wrapper, whose count includes the header and footer rows.
     * With 20 data rows the count is 22 and the last index 21, so with preLoadItemCount 5 a bottom
     * load starts once the last visible position is 16 or more. A top load starts once the first
     * visible position is 5 or less. Both loads are only requested; the flags checked in loadMore
     * and loadMoreAtTop decide whether anything happens.
     */
    private void updateLoadingState() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            if (listView.getLastVisiblePosition() + preLoadItemCount >= adapter.getCount() - 1) {
                loadMore();
            }
            if (listView.getFirstVisiblePosition() - preLoadItemCountAtTop <= 0) {
                loadMoreAtTop();
            }
            // Footer state follows the flags, with noMoreData taking precedence over loadFailed;
            // otherwise it shows the load-more state, also while a load is running.
            if (noMoreData) {
                RefreshService.getService().noMoreData(loadMoreView);
            } else if (loadFailed) {
                RefreshService.getService().loadFailed(loadMoreView);
            } else {
                RefreshService.getService().loadMore(loadMoreView);
            }
            // The top tip view is shown only while no bottom load is running and the top end still
            // has data; a failed top load shows the failure state instead of load-more.
            if(!loading && !noMoreDataAtTop) {
                if (loadFailedAtTop) {
                    loadMoreAtTopView.setVisibility(VISIBLE);
                    RefreshService.getService().loadFailed(loadMoreAtTopView);
                } else {
                    loadMoreAtTopView.setVisibility(VISIBLE);
                    RefreshService.getService().loadMore(loadMoreAtTopView);
                }
            } else {
                loadMoreAtTopView.setVisibility(GONE);
            }
        }
    }

    /**
     * Counts data rows only, unwrapping the header/footer adapter so the two tip rows don't count;
     * gives 0 when no adapter is set.
     */
    private int getGroupSize() {
        Adapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Posting is skipped while one update is already pending, so only the runnable itself clears
     * the flag.
     */
    private void needUpdateLoadingState() {
        if(!needUpdateLoadingState) {
            needUpdateLoadingState = true;
            post(updateRunnable);
        }
    }

    public void setOnCreateEmptyViewListener(@Nullable OnCreateEmptyViewListener listener) {
        this.onCreateEmptyViewListener = listener;
    }

    /**
     * The given listener is not installed on the ListView; ScrollDispatcher forwards to it, so the
     * list keeps driving load-more updates. Setting a listener directly on getListView() would
     * replace that dispatcher.
     */
    public void setOnScrollListener(@Nullable AbsListView.OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /**
     *
     * @return 返回用户在这个ListView上注册的onScrollListener
     */
    @Nullable
    public AbsListView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    /*
     *
     * @return 返回LoadMoreListLayout注册好的Listener，LoadMoreListLayout已经在返回的这个Listener中添加了自己的加载更多的功能，
     * 为了让LoadMoreListLayout添加的功能正常生效，请务必在ListView上设置这个返回的Listener，否则，可以通过
     * {@link #setOnLoadMoreListener(OnLoadMoreListener)}或{@link #loadMore()}来触发
     */

    public AbsListView.OnScrollListener getWrappedScrollListener() {
        return myScrollListener;
    }

    public void setOnLoadMoreListener(@Nullable OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /*
     * 注意：回调函数内请勿直接调用下列3个方法：
     * 1.{@link #setNoMoreData(boolean)}
     * 2.{@link #setLoadFailed()}
     * 3.{@link #finish(boolean, boolean)}
     * 否则可能导致这些方法重入
     */
    public void setOnLoadMoreAtTopListener(@Nullable OnLoadMoreListener onLoadMoreAtTopListener) {
        this.onLoadMoreAtTopListener = onLoadMoreAtTopListener;
    }

    /**
     * Each finish method sets all three flags of one end at once, which is why only one outcome
     * holds, then goes through preformFinish.
     */
    public void finishWithNoMoreData() {
        loading = false;
        noMoreData = true;
        loadFailed = false;
        preformFinish();
    }

    public void finishWithLoadFailed() {
        loading = false;
        noMoreData = false;
        loadFailed = true;
        preformFinish();
    }

    public void finish() {
        loading = false;
        noMoreData = false;
        loadFailed = false;
        preformFinish();
    }

    /**
     * 通知加载结束
     *
     * @param noMoreData 是否已经加载完全部数据
     * @param loadFailed 是否加载失败
     */
    @Deprecated
    public void finish(boolean noMoreData, boolean loadFailed) {
        CustomLogService.exception(new RuntimeException("Deprecated"));
        // noMoreData is checked first, so passing true for both ends in the no-more-data state.
        if(noMoreData) {
            finishWithNoMoreData();
        } else if(loadFailed) {
            finishWithLoadFailed();
        } else {
            finish();
        }
    }

    public void finishAtTop() {
        loadingAtTop = false;
        noMoreDataAtTop = false;
        loadFailedAtTop = false;
        preformFinish();
    }

    public void finishWithLoadFailedAtTop() {
        loadingAtTop = false;
        noMoreDataAtTop = false;
        loadFailedAtTop = true;
        preformFinish();
    }

    public void finishWithNoMoreDataAtTop() {
        loadingAtTop = false;
        noMoreDataAtTop = true;
        loadFailedAtTop = false;
        preformFinish();
    }

    /**
     * Decides between list, empty view and net-error view. Only an adapter with no data rows can
     * hide the list; there failure wins over no-more-data. In every other case any existing tip
     * views are hidden and the list shown. The getters create the tip views on first need, and the
     * last step schedules a tip-view refresh rather than redrawing now.
     */
    private void preformFinish() {
        boolean showNetError = false;
        boolean showEmpty = false;

        if(getGroupSize() == 0) {
            if(loadFailed)  {
                showNetError = true;
            }
            else if(noMoreData) {
                showEmpty = true;
            }
        }

        if (showNetError) {
            getNetErrorView().setVisibility(VISIBLE);
        } else if (netErrorView != null) {
            netErrorView.setVisibility(GONE);
        }

        if (showEmpty) {
            getEmptyView().setVisibility(VISIBLE);
        } else if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }

        if (showEmpty || showNetError) {
            listView.setVisibility(GONE);
        } else {
            listView.setVisibility(VISIBLE);
        }

        needUpdateLoadingState();
    }

    @Deprecated
    public void setNoMoreData(boolean noMoreData) {
        CustomLogService.exception(new RuntimeException("Deprecated"));
        // Keeps the current failure flag, so setNoMoreData(false) after a failure still finishes
        // as failed.
        finish(noMoreData, loadFailed);
    }

    @Deprecated
    public void setLoadFailed() {
        CustomLogService.exception(new RuntimeException("Deprecated"));
        // Passes the current no-more-data flag, which finish checks first, so in that state this
        // ends as no-more-data, not failed.
        finish(noMoreData, true);
    }

    @Deprecated
    public void showNetError() {
        CustomLogService.exception(new RuntimeException("Deprecated"));
        listView.setVisibility(GONE);
        getNetErrorView().setVisibility(VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    @Deprecated
    public void showEmptyView() {
        CustomLogService.exception(new RuntimeException("Deprecated"));
        listView.setVisibility(GONE);
        getEmptyView().setVisibility(VISIBLE);
        if (netErrorView != null) {
            netErrorView.setVisibility(GONE);
        }
    }

    @Deprecated
    public void setAutoShowEmpty(boolean v) {
        CustomLogService.exception(new RuntimeException("Deprecated"));
        // Looks at data rows only, like getGroupSize; with v true and no data it shows the empty
        // view, otherwise it restores the list and hides both tip views.
        Adapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (v && (adapter == null || adapter.getCount() <= 0)) {
            showEmptyView();
        } else {
            listView.setVisibility(VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(GONE);
            }
            if (netErrorView != null) {
                netErrorView.setVisibility(GONE);
            }
        }
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * 设置预加载数目，默认5行
     */
    public void setPreLoadItemCount(int preLoadItemCount) {
        this.preLoadItemCount = preLoadItemCount;
    }

    public void setPreLoadItemCountAtTop(int preLoadItemCount) {
        this.preLoadItemCountAtTop = preLoadItemCount;
    }

    @NonNull
    public ListView getListView() {
        return listView;
    }

    @NonNull
    public View getEmptyView() {
        // Built once on first use and added as a child over the list. The listener may return a
        // different view, and that returned view is what gets stored and added. The layout params,
        // offset and click listener set above apply only to the RefreshService view, unless the
        // listener returns that same view.
        if (emptyView == null) {
            emptyView = RefreshService.getService().getEmptyView();
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(lp);
            emptyView.setVisibility(GONE);
            emptyView.scrollTo(0, tipViewOffset);
            emptyView.setOnClickListener(myClickListener);
            if (onCreateEmptyViewListener != null) {
                emptyView = onCreateEmptyViewListener.onCreateEmptyView(emptyView, false);
            }
            addView(emptyView);
        }
        return emptyView;
    }

    @NonNull
    public View getNetErrorView() {
        // Same lazy pattern as getEmptyView, with hasError true so the listener can tell the two
        // apart.
        if (netErrorView == null) {
            netErrorView = RefreshService.getService().getNetErrorView();
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            netErrorView.setLayoutParams(lp);
            netErrorView.setVisibility(GONE);
            netErrorView.scrollTo(0, tipViewOffset);
            netErrorView.setOnClickListener(myClickListener);
            if (onCreateEmptyViewListener != null) {
                netErrorView = onCreateEmptyViewListener.onCreateEmptyView(netErrorView, true);
            }
            addView(netErrorView);
        }
        return netErrorView;
    }

    /**
     * 设置空白页或网络错误页的偏移，默认为0，若顶部有View盖住listView则需设置该好偏移
     */
    public void setTipViewOffset(int offset) {
        // Stored so views built later start at this offset; views already built are scrolled now.
        // scrollTo moves their content, not the views themselves.
        this.tipViewOffset = offset;
        if (netErrorView != null) {
            netErrorView.scrollTo(0, offset);
        }
        if (emptyView != null) {
            emptyView.scrollTo(0, offset);
        }
    }

    /**
     * 手动触发加载更多
     */
    public void loadMore() {
        if (!loading && !noMoreData && !loadFailed && onLoadMoreListener != null) {
            // Set before the callback so a repeated call made before a finish method runs is a
            // no-op.
            loading = true;
            onLoadMoreListener.onLoadMore(this);
        }
    }

    public void loadMoreAtTop() {
        if (!loadingAtTop && !noMoreDataAtTop && !loadFailedAtTop && onLoadMoreAtTopListener != null) {
            //底部还有数据时，只有列表内容填满视图才触发顶部加载
            if (!noMoreData) {
                // With no rows laid out the list can't be judged full, so nothing is requested.
                // Otherwise the list counts as full only when the first child starts at or above
                // the top edge and the last child reaches the bottom edge. A short list whose rows
                // stop at 300 of 800 pixels does not trigger.
                int count = this.listView.getChildCount();
                if (count < 1) {
                    return;
                }
                View firstVisibleListView = this.listView.getChildAt(0);
                View lastVisibleListView = this.listView.getChildAt(count - 1);
                if (firstVisibleListView.getTop() > 0 || lastVisibleListView.getBottom() < this.listView.getHeight()) {
                    return;
                }
            }
            loadingAtTop = true;
            onLoadMoreAtTopListener.onLoadMore(this);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // Kept so RetryClickListener can forward taps on the empty and net-error views to the same
        // listener.
        onClickListener = listener;
        super.setOnClickListener(listener);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return listView.canScrollVertically(direction);
    }

    @Keep
    public interface OnCreateEmptyViewListener{
        /**
         * Receives the tip view built by RefreshService and returns the view to add; hasError is
         * false for the empty view and true for the net-error view.
         */
        @NonNull
        View onCreateEmptyView(@NonNull View emptyView,boolean hasError);
    }

    private class RetryClickListener implements View.OnClickListener {
        @Override
        @TransformedDCSDK public void onClick(View v) {
            // When Monitor.onViewClick returns true the click is closed and nothing else runs.
            if(Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
                return;
            }
            // Walks up the parents and calls refresh on the nearest PullToRefreshView, stopping at
            // the first one; with none the walk ends at a null parent.
            ViewParent parent = v.getParent();
            while (parent != null) {
                if (parent instanceof PullToRefreshView) {
                    ((PullToRefreshView) parent).refresh();
                    break;
                }
                parent = parent.getParent();
            }
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            Monitor.onViewClickEnd(null);
        }
    }


    private class ScrollDispatcher implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (onScrollListener != null) {
                onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // Each scroll callback schedules a coalesced state update after the caller's listener
            // has run.
            needUpdateLoadingState();
        }
    }

    private class LoadMoreClickListener implements OnClickListener {
        @Override
        @TransformedDCSDK public void onClick(View v) {
            if(Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
                return;
            }
            // Only a failed footer reacts: clearing the failure lets the next update call loadMore
            // again.
            if (loadFailed) {
                if (noMoreData) {
                    finishWithNoMoreData();
                } else {
                    finish();
                }
            }
            Monitor.onViewClickEnd(null);
        }
    }

    private class LoadMoreAtTopClickListener implements OnClickListener {
        @Override
        @TransformedDCSDK public void onClick(View v) {
            if(Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
                return;
            }
            // Same retry rule for the top tip view, using the top-end flags.
            if (loadFailedAtTop) {
                if (noMoreDataAtTop) {
                    finishWithNoMoreDataAtTop();
                } else {
                    finishAtTop();
                }
            }
            Monitor.onViewClickEnd(null);
        }
    }

    private class UpdateLoadingStateRunnable implements Runnable {
        @Override
        public void run() {
            if(needUpdateLoadingState) {
                // Cleared before the update so a load started inside it, which may call a finish
                // method, can schedule a fresh update.
                needUpdateLoadingState = false;
                updateLoadingState();
            }
        }
    }
}
