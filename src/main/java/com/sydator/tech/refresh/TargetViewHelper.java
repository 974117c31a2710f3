/*
 * Records, on each ACTION_DOWN passed to onInterceptTouchEvent, which visible child of the parent
 * lies under the touch. getTargetView returns that child until the next down event, or null when
 * none matched.
 */
package com.sydator.tech.refresh;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Finds the child of a layout that a gesture starts on.
 */
public class TargetViewHelper {
    private final ViewGroup parent;
    /**
     * Reused for every hit test so no Rect is made per event.
     */
    private final Rect rect = new Rect();
    private View targetView;

    public TargetViewHelper(ViewGroup parent) {
        this.parent = parent;
    }

    public void onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        // Scroll offsets are added because getHitRect gives child bounds in the parent's content
        // coordinates; a touch at y 100 in a parent scrolled by 300 tests y 400.
        int x = (int) event.getX() + parent.getScrollX();
        int y = (int) event.getY() + parent.getScrollY();
        // Cleared first so a down on empty space leaves no child from an earlier gesture.
        targetView = null;
        // The topmost visible child under the touch wins.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            child.getHitRect(rect);
            if (child.getVisibility() == View.VISIBLE && rect.contains(x, y)) {
                targetView = child;
                break;
            }
        }
    }

    public View getTargetView() {
        return targetView;
    }
}
