/*
 * Wraps a RecyclerView around a caller's adapter so that lists can load more items both after the
 * last row and before the first one. The view always shows its own WrappedAdapter. That adapter
 * lays out an optional top load-more row, then the caller's rows, then a bottom load-more row.
 * When there is no data it shows only one empty or net-error row instead. The loading flags shared
 * by the outer class decide which rows exist. Scrolling and data changes schedule a posted check
 * that calls loadMore or loadMoreAtTop when the visible range nears either end. The caller ends
 * each load with one of the finish methods, which rebuild the rows.
 */
package com.sydator.tech.refresh;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sydator.tech.recycler_creator.SimpleViewHolder;
import com.sydator.tech.service.CustomLogService;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

@Keep
public class LoadMoreRecyclerView extends RecyclerView {

    /**
     * The returned view replaces the default empty or net-error view and is cached for later rows;
     * isNetError is true when the row stands for a failed load with no data.
     */
    @Keep
    public interface OnCreateEmptyViewListener {

        @NonNull
        View onCreateEmptyView(@NonNull View originEmptyView, boolean isNetError);
    }

    private final ClickListener clickListener = new ClickListener();
    /**
     * The caller's adapter is never handed to the RecyclerView itself; only adapterWrapped is, and
     * it delegates the data rows here.
     */
    private RecyclerView.Adapter adapter;
    private GridSpanSizeLookupWrapper gridSpanSizeLookup;
    /**
     * The caller's own lookup, asked only for data rows with header-free positions;
     * gridSpanSizeLookup is what the GridLayoutManager actually holds.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private LinearLayoutManager layoutManager;
    private final WrappedAdapter adapterWrapped = new WrappedAdapter();
    private final AdapterDataObserver adapterDataObserver = new AdapterDataObserver();
    private final LoadMoreScrollListener scrollListener = new LoadMoreScrollListener();
    private final OffsetScrollListener offsetScrollListener = new OffsetScrollListener();

    // 是否是加载下一页前没有数据了，或者禁用了的
    private boolean noMoreData = false;
    // 是否lodMore时加载失败的
    private boolean loadFailed = false;
    // 是否正在loadMore
    private boolean loading = false;
    // 预加载前多少条加载下一页
    private int preLoadItemCount = 5;
    // 以下同上
    private boolean noMoreDataAtTop = true;
    private boolean loadFailedAtTop = false;
    private boolean loadingAtTop = false;
    private int preLoadItemCountAtTop = 5;

    private OnLoadMoreListener onLoadMoreListener;
    private OnLoadMoreListener onLoadMoreAtTopListener;
    private OnCreateEmptyViewListener onCreateEmptyViewListener;

    /**
     * The wrapper adapter and the load-more scroll listener are installed once here, so later
     * setAdapter calls only swap the delegate.
     */
    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        super.addOnScrollListener(scrollListener);
        super.setAdapter(adapterWrapped);
    }

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        // Only LinearLayoutManager and its subclasses such as GridLayoutManager are accepted,
        // because the load checks and anchoring use findFirstVisibleItemPosition and
        // scrollToPositionWithOffset.
        if (layout instanceof LinearLayoutManager) {
            this.layoutManager = (LinearLayoutManager) layout;
            super.setLayoutManager(layout);
            if (this.layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) this.layoutManager;
                GridLayoutManager.SpanSizeLookup currentLookup = gridLayoutManager.getSpanSizeLookup();
                // If the grid already holds this view's wrapper, it is not saved as the caller's
                // lookup; otherwise the wrapper would delegate to itself and recurse.
                if (currentLookup != gridSpanSizeLookup) {
                    this.spanSizeLookup = currentLookup;
                }
                if (gridSpanSizeLookup == null) {
                    gridSpanSizeLookup = new GridSpanSizeLookupWrapper();
                }
                gridLayoutManager.setSpanSizeLookup(gridSpanSizeLookup);
            }
        } else {
            // Any other layout manager is logged and dropped without reaching super, so the
            // previous manager stays in use.
            CustomLogService.exception(new IllegalArgumentException("layoutManager should be "
                    + LinearLayoutManager.class.getSimpleName()));
        }
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    /**
     * Only stores the lookup for the wrapper to delegate to; the grid's installed lookup is not
     * changed.
     */
    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The old adapter must stop reporting to adapterDataObserver; otherwise its changes would
        // still rebuild the wrapper's rows.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(adapterDataObserver);
            this.adapter.onDetachedFromRecyclerView(this);
        }

        this.adapter = adapter;

        if (this.adapter != null) {
            this.adapter.registerAdapterDataObserver(adapterDataObserver);
            // The RecyclerView only sees the wrapper, so the attach and detach callbacks are
            // forwarded to the caller's adapter by hand.
            this.adapter.onAttachedToRecyclerView(this);
        }

        this.adapterWrapped.updateItems(0);
        this.adapterWrapped.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Walks up the ancestors and registers with the nearest NestedRefreshLayout only, so the
        // tip views can follow its pull offset; onDetachedFromWindow walks the same way to
        // unregister.
        for (ViewParent parent = this.getParent(); parent instanceof View; parent = parent.getParent()) {
            View view = (View) parent;
            if (view instanceof NestedRefreshLayout) {
                ((NestedRefreshLayout) view).addOnScrollListener(offsetScrollListener);
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (ViewParent parent = this.getParent(); parent instanceof View; parent = parent.getParent()) {
            View view = (View) parent;
            if (view instanceof NestedRefreshLayout) {
                ((NestedRefreshLayout) view).removeOnScrollListener(offsetScrollListener);
                break;
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnLoadMoreAtTopListener(OnLoadMoreListener onLoadMoreAtTopListener) {
        this.onLoadMoreAtTopListener = onLoadMoreAtTopListener;
    }

    public void setOnCreateEmptyViewListener(OnCreateEmptyViewListener onCreateEmptyViewListener) {
        this.onCreateEmptyViewListener = onCreateEmptyViewListener;
    }

    public void setPreLoadItemCount(int preLoadItemCount) {
        this.preLoadItemCount = preLoadItemCount;
    }

    public void setPreLoadItemCountAtTop(int preLoadItemCountAtTop) {
        this.preLoadItemCountAtTop = preLoadItemCountAtTop;
    }

    /**
     * The offset is kept so that empty or error views created later start with the same scroll;
     * the existing views are moved now.
     */
    public void setTipViewOffset(int x, int y) {
        adapterWrapped.offsetX = x;
        adapterWrapped.offsetY = y;
        if (adapterWrapped.netErrorView != null) {
            adapterWrapped.netErrorView.scrollTo(adapterWrapped.offsetX, adapterWrapped.offsetY);
        }
        if (adapterWrapped.emptyView != null) {
            adapterWrapped.emptyView.scrollTo(adapterWrapped.offsetX, adapterWrapped.offsetY);
        }
    }

    public void setEnableAutoScroll(boolean enableAutoScroll) {
        this.offsetScrollListener.autoScroll = enableAutoScroll;
    }

    @Override
    public void scrollToPosition(int position) {
        // The target is recorded so the next updateItems anchors on this wrapped position (header
        // included) instead of the first visible row.
        scrollListener.targetPosition = position;
        super.scrollToPosition(position);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        // Stopping a running fling first keeps it from firing onScrolled afterwards, which would
        // reset the target to -1.
        stopScroll();
        scrollListener.targetPosition = position;
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    public int getHeaderCount() {
        return adapterWrapped.headerCount;
    }

    /**
     * The failure and no-more flags are cleared even when no request starts. The loading flag
     * allows one request at a time until a finish method clears it. The footer is not rebound
     * until updateItems runs.
     */
    public void loadMore() {
        noMoreData = false;
        loadFailed = false;
        if (!loading && onLoadMoreListener != null && layoutManager != null) {
            loading = true;
            onLoadMoreListener.onLoadMore(this);
        }
    }

    public void loadMoreAtTop() {
        // These flags are cleared before the checks below, so an early return still lets the next
        // updateItems add the top row.
        noMoreDataAtTop = false;
        loadFailedAtTop = false;
        if (!loadingAtTop && onLoadMoreAtTopListener != null && layoutManager != null) {
            // Unless the bottom has run out of data, the top load only starts when the list fills
            // the viewport: the first visible view must reach or pass the top edge and the last
            // visible view must reach the bottom edge.
            if (!noMoreData) {
                if (layoutManager.getItemCount() < 1) {
                    return;
                }
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int relativeEnd = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition < 0 || relativeEnd < 0) {
                    return;
                }
                View firstView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
                if (firstView == null || firstView.getTop() > 0) {
                    return;
                }
                View lastView = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
                if (lastView == null || lastView.getBottom() < layoutManager.getHeight()) {
                    return;
                }
            }
            loadingAtTop = true;
            onLoadMoreAtTopListener.onLoadMore(this);
        }
    }
    /**
     * 加载更多结束, 还是可以加载更多的
     */
    public void finish() {
        loading = false;
        noMoreData = false;
        loadFailed = false;
        // Rebuilding rebinds the footer to the new state and schedules another load check, so
        // another page can load at once if the list is still near its end.
        adapterWrapped.updateItems(0);
    }
    /**
     * 加载更多结束, 以后都不能继续加载更多了
     */
    public void finishWithNoMoreData() {
        loading = false;
        noMoreData = true;
        loadFailed = false;
        adapterWrapped.updateItems(0);
    }
    /**
     * 加载更多结束, 加载失败了, 可以继续加载更多
     */
    public void finishWithLoadFailed() {
        loading = false;
        noMoreData = false;
        loadFailed = true;
        adapterWrapped.updateItems(0);
    }

    /**
     * {@code delta > 0}，表示items增加了，增加的item数是delta
     */
    public void finishAtTop(int delta) {
        loadingAtTop = false;
        noMoreDataAtTop = false;
        loadFailedAtTop = false;
        // Example: header row shown, data row 0 at position 1 with top -20, and ten rows are
        // prepended: updateItems anchors at data index 10, position 11, offset -20, so the same
        // item stays in place.
        adapterWrapped.updateItems(delta);
    }

    public void finishWithLoadFailedAtTop() {
        loadingAtTop = false;
        noMoreDataAtTop = false;
        loadFailedAtTop = true;
        adapterWrapped.updateItems(0);
    }

    public void finishWithNoMoreDataAtTop() {
        loadingAtTop = false;
        noMoreDataAtTop = true;
        loadFailedAtTop = false;
        adapterWrapped.updateItems(0);
    }

    /**
     * Gives full width to the header, footer and empty rows and asks the caller's lookup only for
     * data rows. It returns 0 if the manager is not a grid.
     */
    private class GridSpanSizeLookupWrapper extends GridLayoutManager.SpanSizeLookup {

        private GridSpanSizeLookupWrapper() {
            setSpanIndexCacheEnabled(true);
        }

        @Override
        public int getSpanSize(int pos) {
            int spanSize = 0;
            if (layoutManager instanceof GridLayoutManager) {
                spanSize = ((GridLayoutManager) layoutManager).getSpanCount();
                // Example with span count 3, one header row and ten data rows: position 0 gets 3,
                // position 5 asks the caller's lookup for index 4 (or gets 1), and position 11
                // (index 10) is the footer and gets 3.
                if ((adapterWrapped.noMoreEmptyCount | adapterWrapped.loadFailedEmptyCount) == 0) {
                    if (adapterWrapped.headerCount > 0) {
                        if (pos >= adapterWrapped.headerCount) {
                            pos -= adapterWrapped.headerCount;
                        } else {
                            return spanSize;
                        }
                    }
                    if (pos < adapterWrapped.dataCount) {
                        spanSize = spanSizeLookup != null ? spanSizeLookup.getSpanSize(pos) : 1;
                    }
                }
            }
            return spanSize;
        }
    }

    /**
     * Each change first recounts the rows, then forwards the event with the caller's positions
     * unchanged.
     */
    private class AdapterDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            adapterWrapped.updateItems(0);
            adapterWrapped.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            adapterWrapped.updateItems(0);
            adapterWrapped.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            adapterWrapped.updateItems(0);
            adapterWrapped.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            adapterWrapped.updateItems(0);
            adapterWrapped.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            adapterWrapped.updateItems(0);
            adapterWrapped.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            adapterWrapped.updateItems(0);
            // Each moved item is reported on its own, from the highest offset down to the first.
            for (int i = itemCount - 1; i >= 0; --i) {
                adapterWrapped.notifyItemMoved(fromPosition + i, toPosition + i);
            }
        }
    }

    /**
     * Row order is top load-more (0 or 1), data, then bottom load-more (0 or 1). When there is no
     * data and a failure or no-more state is set, there is a single empty or net-error row
     * instead.
     */
    private class WrappedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * All counts except dataCount are 0 or 1. They change only in updateItems, so the view
         * types, binding and span sizes all read one consistent snapshot.
         */
        private int headerCount = 0;
        private int noMoreEmptyCount = 0;
        private int loadFailedEmptyCount = 0;
        private int dataCount = 0;
        private int loadMoreCount = 0;

        private View topLoadMoreView;
        private View loadMoreView;
        private View emptyView;
        private View netErrorView;

        private int offsetX;
        private int offsetY;

        // view types: -1 top load more, -2 load more, -3 empty, -4 net error
        @Override
        public int getItemViewType(int position) {
            // With no data, the empty row wins over the net-error row. Either one is the only row,
            // because updateItems then sets the header and footer counts to 0.
            if (dataCount == 0) {
                if (noMoreEmptyCount > 0) {
                    return -3;
                } else if (loadFailedEmptyCount > 0) {
                    return -4;
                }
            }
            if (headerCount > 0) {
                if (position < headerCount) {
                    return -1;
                } else {
                    position -= headerCount;
                }
            }
            // The caller's own view types must not be -1 to -4, or their rows would be built and
            // bound as the special rows.
            if (adapter != null && position < dataCount) {
                return adapter.getItemViewType(position);
            } else {
                return -2;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case -1:
                    // Each special row reuses one lazily created view, which keeps its click
                    // listener and scroll offset across rebinds.
                    if (topLoadMoreView == null) {
                        topLoadMoreView = RefreshService.getService().getLoadMoreView();
                        topLoadMoreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        topLoadMoreView.setOnClickListener(clickListener);
                    }
                    holder = new SimpleViewHolder<Object>(null, topLoadMoreView);
                    break;
                case -2:
                    if (loadMoreView == null) {
                        loadMoreView = RefreshService.getService().getLoadMoreView();
                        loadMoreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        loadMoreView.setOnClickListener(clickListener);
                    }
                    holder = new SimpleViewHolder<Object>(null, loadMoreView);
                    break;
                case -3:
                    if (emptyView == null) {
                        emptyView = RefreshService.getService().getEmptyView();
                        emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        emptyView.scrollTo(offsetX, offsetY);
                        emptyView.setOnClickListener(clickListener);
                        // The listener's view is cached in place of the default one, so
                        // setTipViewOffset and later holders use the replacement.
                        if (onCreateEmptyViewListener != null) {
                            emptyView = onCreateEmptyViewListener.onCreateEmptyView(emptyView, false);
                        }
                    }
                    holder = new SimpleViewHolder<Object>(null, emptyView);
                    break;
                case -4:
                    if (netErrorView == null) {
                        netErrorView = RefreshService.getService().getNetErrorView();
                        netErrorView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        netErrorView.scrollTo(offsetX, offsetY);
                        netErrorView.setOnClickListener(clickListener);
                        if (onCreateEmptyViewListener != null) {
                            netErrorView = onCreateEmptyViewListener.onCreateEmptyView(netErrorView, true);
                        }
                    }
                    holder = new SimpleViewHolder<Object>(null, netErrorView);
                    break;
                default:
                    // The default case assumes the caller's adapter is set, since data view types
                    // come only from it.
                    holder = adapter.onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Special rows are recognised by their cached view, not by position, so the state is
            // rebound even after the rows move.
            if (holder.itemView == topLoadMoreView) {
                bindTopLoadMoreView();
            } else if (holder.itemView == loadMoreView) {
                bindLoadMoreView();
            } else if (holder.itemView != emptyView && holder.itemView != netErrorView && adapter != null) {
                // The header is subtracted so the caller always sees positions starting at 0.
                adapter.onBindViewHolder(holder, position - headerCount);
            }
        }

        @Override
        public int getItemCount() {
            // Example: with a header row, 20 data rows and a footer this gives 22; with no data
            // and a load failure it gives 1.
            return headerCount + loadMoreCount + noMoreEmptyCount + loadFailedEmptyCount + dataCount;
        }

        private void bindTopLoadMoreView() {
            if (topLoadMoreView != null) {
                // A no-more state takes priority over a failure, and the idle appearance is shown
                // otherwise, including while a load is running.
                if (noMoreDataAtTop) {
                    RefreshService.getService().noMoreData(topLoadMoreView);
                } else if (loadFailedAtTop) {
                    RefreshService.getService().loadFailed(topLoadMoreView);
                } else {
                    RefreshService.getService().finish(topLoadMoreView);
                }
            }
        }

        private void bindLoadMoreView() {
            if (loadMoreView != null) {
                if (noMoreData) {
                    RefreshService.getService().noMoreData(loadMoreView);
                } else if (loadFailed) {
                    RefreshService.getService().loadFailed(loadMoreView);
                } else {
                    RefreshService.getService().finish(loadMoreView);
                }
            }
        }

        /**
         * Recounts the rows while keeping the anchored item at the same pixel offset. headerDelta
         * is the number of data rows added before the old first row.
         */
        private void updateItems(int headerDelta) {
            if (layoutManager != null) {
                int targetPosition = scrollListener.targetPosition;
                if (targetPosition < 0) {
                    targetPosition = layoutManager.findFirstVisibleItemPosition();
                }
                // The top load-more row is never used as the anchor, so realPosition below is
                // always a data index.
                if (targetPosition < adapterWrapped.headerCount) {
                    targetPosition = adapterWrapped.headerCount;
                }
                View view = layoutManager.findViewByPosition(targetPosition);
                int offset = 0;
                if (view != null) {
                    if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                        offset = view.getTop();
                    } else {
                        offset = view.getLeft();
                    }
                }
                // The data index is computed with the old headerCount before the counts change,
                // then turned back into a position with the new one.
                int realPosition = targetPosition - headerCount + headerDelta;
                this.dataCount = adapter != null ? adapter.getItemCount() : 0;

                this.loadFailedEmptyCount = this.dataCount == 0
                        && loadFailed
                        ? 1 : 0;

                this.noMoreEmptyCount = this.dataCount == 0
                        && !loadFailed
                        && noMoreData
                        ? 1 : 0;

                // noMoreDataAtTop starts out true, so there is no top row until a top load is
                // asked for or finished.
                this.headerCount = (this.loadFailedEmptyCount | this.noMoreEmptyCount) == 0
                        && !noMoreDataAtTop
                        ? 1 : 0;

                this.loadMoreCount = (this.loadFailedEmptyCount | this.noMoreEmptyCount) == 0
                        ? 1 : 0;

                targetPosition = headerCount + realPosition;

                // Scrolling before notifyDataSetChanged makes the relayout start from the anchor,
                // so a header that appears or disappears does not shift the content.
                layoutManager.scrollToPositionWithOffset(targetPosition, offset);
                scrollListener.targetPosition = targetPosition;
                notifyDataSetChanged();
                // The posted check sees the new counts, so a short list keeps loading until it
                // reaches the preload range or a no-more state.
                scrollListener.scheduleLoadCheck();
            }
        }
    }

    /**
     * Also serves as the Runnable posted to this view. targetPosition holds the anchor for
     * updateItems and is -1 once the user scrolls.
     */
    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener implements Runnable {

        private boolean loadCheckPending = false;
        private int targetPosition = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            targetPosition = -1;
            scheduleLoadCheck();
        }

        @Override
        public void run() {
            if (loadCheckPending) {
                loadCheckPending = false;
                if (layoutManager != null) {
                    // Example: 22 rows with preLoadItemCount 5 start loading when the last visible
                    // position reaches 16, since 16 + 5 >= 21.
                    if (!noMoreData && !loadFailed && layoutManager.findLastVisibleItemPosition() + preLoadItemCount >= layoutManager.getItemCount() - 1) {
                        loadMore();
                    }
                    // With preLoadItemCountAtTop 5, a top load is tried while the first visible
                    // position is 5 or less; loadMoreAtTop applies its own viewport checks.
                    if (!noMoreDataAtTop && !loadFailedAtTop && layoutManager.findFirstVisibleItemPosition() - preLoadItemCountAtTop <= 0) {
                        loadMoreAtTop();
                    }
                }
            }
        }

        /**
         * The pending flag merges many scroll or data events into one posted check until that
         * check runs.
         */
        private void scheduleLoadCheck() {
            if (!loadCheckPending) {
                loadCheckPending = true;
                LoadMoreRecyclerView.this.post(this);
            }
        }
    }

    private class ClickListener implements View.OnClickListener {

        @TransformedDCSDK
        @Override
        public void onClick(View v) {
            // When Monitor.onViewClick returns true, the click is ended without any retry.
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
                return;
            }
            // Tapping a failed load-more row clears the failure; the rebuild then schedules a load
            // check, which retries when the list is still in range. Taps on other views are
            // ignored here.
            if (v == adapterWrapped.topLoadMoreView) {
                if (loadFailedAtTop) {
                    finishAtTop(0);
                }
            } else if (v == adapterWrapped.loadMoreView) {
                if (loadFailed) {
                    finish();
                }
            }
            Monitor.onViewClickEnd(null);
        }
    }

    private class OffsetScrollListener extends NestedRefreshLayout.OnScrollListener {
        private final Rect visibleRect = new Rect();
        private boolean autoScroll = true;

        @Override
        public void onScrolled(@NonNull NestedRefreshLayout nestedRefreshLayout) {
            super.onScrolled(nestedRefreshLayout);
            if (autoScroll) {
                LoadMoreRecyclerView.this.getLocalVisibleRect(visibleRect);
                // The height of this view hidden below the visible area is halved and used as the
                // tip views' scroll. Example: height 1000 and visible bottom 800 give 200, so the
                // content moves up 100 px and stays centred in the visible 800 px.
                int bottom = LoadMoreRecyclerView.this.getMeasuredHeight() - visibleRect.bottom;
                LoadMoreRecyclerView.this.setTipViewOffset(0, bottom / 2);
            }
        }
    }
}
