/*
 * Lets the same code work along either axis: HORIZONTAL answers with width, left, the horizontal
 * scroll check and scrollX, and VERTICAL with height, top, the vertical scroll check and scrollY.
 * Null views give 0 or false instead of throwing.
 */
package com.sydator.tech.utils;

import android.support.annotation.Keep;
import android.view.View;

@Keep
public abstract class ViewPropertyHelper {

    public abstract int getWidthOrHeight(View v);

    public abstract int getLeftOrTop(View v);

    /**
     * direction follows View.canScrollHorizontally and canScrollVertically: a negative value
     * checks left or up, and a positive one checks right or down.
     */
    public abstract boolean canScrollHorizontallyOrVertically(View v, int direction);

    /**
     * scrollX or scrollY is the view's content offset, not its position in the parent.
     */
    public abstract int getScrollXOrY(View v);

    public static final ViewPropertyHelper HORIZONTAL = new HorizontalHelper();
    public static final ViewPropertyHelper VERTICAL = new VerticalHelper();
    /**
     * Index 0 is HORIZONTAL and index 1 is VERTICAL, so callers can loop over both axes.
     */
    public static final ViewPropertyHelper[] HELPERS = new ViewPropertyHelper[]{HORIZONTAL, VERTICAL};

    private static class HorizontalHelper extends ViewPropertyHelper {
        @Override
        public int getWidthOrHeight(View v) {
            return v != null ? v.getWidth() : 0;
        }

        @Override
        public int getLeftOrTop(View v) {
            return v != null ? v.getLeft() : 0;
        }

        @Override
        public boolean canScrollHorizontallyOrVertically(View v, int direction) {
            return v != null ? v.canScrollHorizontally(direction) : false;
        }

        @Override
        public int getScrollXOrY(View v) {
            return v != null ? v.getScrollX() : 0;
        }
    }

    private static class VerticalHelper extends ViewPropertyHelper {
        @Override
        public int getWidthOrHeight(View v) {
            return v != null ? v.getHeight() : 0;
        }

        @Override
        public int getLeftOrTop(View v) {
            return v != null ? v.getTop() : 0;
        }

        @Override
        public boolean canScrollHorizontallyOrVertically(View v, int direction) {
            return v != null ? v.canScrollVertically(direction) : false;
        }

        @Override
        public int getScrollXOrY(View v) {
            return v != null ? v.getScrollY() : 0;
        }
    }
}
