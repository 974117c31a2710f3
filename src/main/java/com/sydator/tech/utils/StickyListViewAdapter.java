/*
 * Pins section labels inside ListView rows near the top of the list as it scrolls. addTarget
 * installs a scroll listener that wraps the caller's listener. On each scroll it asks the subclass
 * for every visible row's label and moves the label with translationY so it stays offset pixels
 * from the top until the end of its row pushes it up. The caller's listener is then called with
 * the same arguments. Setting another scroll listener on the list afterwards replaces this one.
 */
package com.sydator.tech.utils;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

@Keep
public abstract class StickyListViewAdapter {
    /**
     * Distance from the list's top, in pixels, at which labels are held.
     */
    @Px
    protected int offset = 0;

    @Nullable
    protected abstract View getView(@NonNull final AbsListView listView, @NonNull final View parent,
                                    int index);

    protected abstract boolean isFirstLabel(@NonNull final AbsListView listView, @NonNull final View parent,
                                            int index);

    protected abstract boolean isLastLabel(@NonNull final AbsListView listView, @NonNull final View parent,
                                           int index);

    public AbsListView.OnScrollListener addTarget
            (@NonNull ListView listView, @Nullable AbsListView.OnScrollListener listener) {
        MyScrollListener scrollListener = new MyScrollListener(listener);
        listView.setOnScrollListener(scrollListener);
        return scrollListener;
    }

    @Keep
    private class MyScrollListener implements AbsListView.OnScrollListener {
        private final AbsListView.OnScrollListener listener;

        MyScrollListener(AbsListView.OnScrollListener listener) {
            this.listener = listener;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (listener != null) {
                listener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getChildAt(i);
                int top = child.getTop();
                int height = child.getHeight();
                // Passes the adapter position, computed as firstVisibleItem plus the child index.
                View frontLabel = getView(view, child, firstVisibleItem + i);
                if (frontLabel != null) {
                    frontLabel.setVisibility(View.VISIBLE);
                    int labelRelHeight = frontLabel.getHeight();
                    int labelHeight = labelRelHeight;
                    // Below offset, a first label stays in place and any other label is pinned at
                    // offset. At or above offset, a label is pinned while the row's bottom still
                    // leaves room for it, and then a last label rides the row bottom. Example:
                    // offset 0, row 200, label 50: at top -100 the shift is 100; at top -170 a
                    // last label shifts 150 and moves off.
                    frontLabel.setTranslationY(
                            top > offset ?
                                    (isFirstLabel(view, child, firstVisibleItem + i) ? 0 : offset - top)
                                    :
                                    (top > labelHeight - height + offset ?
                                            offset - top
                                            :
                                            isLastLabel(view, child, firstVisibleItem + i) ?
                                                    height - labelHeight : offset - top)
                    );
                }
            }
            if (listener != null) {
                listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
