/*
 * Keeps a label view pinned inside each visible RecyclerView item as the list moves. One shared
 * listener reacts to both scroll and layout-change events, walks every visible child, asks the
 * subclass for that child's label and sets the label's translationY. Subclasses supply getView,
 * isFirstLabel and isLastLabel. Updates begin only after register and stop after unregister.
 */
package com.sydator.tech.utils;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

@Keep
abstract public class StickyRecyclerViewAdapter {
    /**
     * A single instance serves as both the scroll and the layout listener, so unregister removes
     * exactly the objects that register added.
     */
    private final ScrollLabelListener scrollListener = new ScrollLabelListener();

    public void register(@NonNull RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnLayoutChangeListener(scrollListener);
    }

    public void unregister(@NonNull RecyclerView recyclerView) {
        recyclerView.removeOnLayoutChangeListener(scrollListener);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Returning null skips that child; a non-null label is made VISIBLE and repositioned on every
     * pass.
     */
    @Nullable protected abstract View getView(@NonNull RecyclerView parent, @NonNull View child);
    protected abstract boolean isFirstLabel(@NonNull RecyclerView parent, @NonNull View child);
    protected abstract boolean isLastLabel(@NonNull RecyclerView parent, @NonNull View child);


    private class ScrollLabelListener extends RecyclerView.OnScrollListener implements View.OnLayoutChangeListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateLabels(recyclerView);
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (v instanceof RecyclerView) {
                updateLabels((RecyclerView)v);
            }
        }

        private void updateLabels(@NonNull RecyclerView recyclerView) {
            RecyclerView parent = recyclerView;
            for (int i = parent.getChildCount() - 1; i >= 0; --i) {
                View child = parent.getChildAt(i);
                int childTop = child.getTop();
                int childHeight = child.getHeight();
                View label = StickyRecyclerViewAdapter.this.getView(parent, child);
                if (label != null) {
                    label.setVisibility(View.VISIBLE);
                    int labelHeight = label.getHeight();
                    int translateY;
                    // Child top is below the parent's top edge: the first label stays in place,
                    // and any other label is offset by -childTop, cancelling the child's offset.
                    if (childTop > 0) {
                        boolean isFirst = StickyRecyclerViewAdapter.this.isFirstLabel(parent, child);
                        translateY = isFirst ? 0 : -childTop;
                    } else if (childTop > labelHeight - childHeight) {
                        translateY = -childTop;
                    } else {
                        // Too little of the child remains to hold the label. Example: childTop
                        // -170 with the sizes above: a last label gets 160 and rests at the
                        // child's bottom, while others still get 170.
                        boolean isLast = StickyRecyclerViewAdapter.this.isLastLabel(parent, child);
                        translateY = isLast ? childHeight - labelHeight : -childTop;
                    }
                    label.setTranslationY(translateY);
                }
            }
        }
    }
}
