package com.sydator.tech.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A layout that can be told to refresh, and the question its pages answer about vertical scrolling.
 */
public abstract class RefreshLayout extends LinearLayout {

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void refresh();

    public interface ScrollableVertically {
        boolean canScrollVertically(int direction);
    }
}
