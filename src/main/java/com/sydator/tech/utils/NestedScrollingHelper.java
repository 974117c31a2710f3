/*
 * Scroll logic for a ViewGroup that acts as a nested-scrolling parent and also handles its own
 * drags and flings through GestureDetector callbacks. onLayoutFinish measures the children and,
 * together with the over-scroll margins, sets scrollArrange, the limits every scroll is clamped
 * to. Drags from onScroll and onNestedPreScroll go straight through preformScroll. Flings and
 * smoothScrollBy start the Scroller, and computeScroll turns each Scroller step into a delta
 * passed to preformScroll. When a nested child started the motion, the group scrolls only until
 * that child's edge meets its own; during a fling, the remainder goes to the child. As a
 * nested-scrolling child it does nothing.
 */
package com.sydator.tech.utils;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingParent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import com.sydator.tech.TechToolsSetting;

import java.lang.ref.WeakReference;

@Keep
public class NestedScrollingHelper implements NestedScrollingChild, NestedScrollingParent,
        GestureDetector.OnGestureListener {

    private final ViewGroup viewGroup;
    /**
     * Indexed by axis in calculateConsumedXY, with 0 paired with x and 1 with y.
     */
    private final ViewPropertyHelper[] viewPropertyHelpers = ViewPropertyHelper.HELPERS;
    private final Scroller scroller = new Scroller(TechToolsSetting.getApplication());
    /**
     * Each of the three arrays holds minX, minY, maxX, maxY as scroll offsets.
     * contentScrollArrange comes from the children, overScrollArrange holds extra margins, and
     * scrollArrange is their sum.
     */
    private final int[] contentScrollArrange = new int[4];
    private final int[] overScrollArrange = new int[4];
    private final int[] scrollArrange = new int[4];
    /**
     * Output of calculateConsumedXY, meaning how far the group itself will scroll on each axis.
     * preformScroll and onNestedPreScroll read it.
     */
    private final int[] consumedXY = new int[2];
    /**
     * The Scroller always starts at 0,0. This holds its previous position so computeScroll can
     * derive per-frame deltas.
     */
    private final int[] lastFlingXY = new int[2];
    private WeakReference<View> childViewReference;
    /**
     * While set, preformScroll consumes nothing, so the group stays still and a fling with no
     * child stops.
     */
    private boolean isFreezing = false;
    private boolean isNestedParent = false;
    private int scrollAxes = 0;

    public NestedScrollingHelper(@NonNull ViewGroup viewGroup) {
        super();
        this.viewGroup = viewGroup;
    }

    /**
     * Starts from the group's own 0..width and 0..height and widens by any child reaching beyond
     * them. Subtracting the group size gives the scroll range. Example: a 1000 px high group with
     * a child spanning 0 to 2500 gets a y range of 0 to 1500.
     */
    public void onLayoutFinish() {
        int minX = 0;
        int minY = 0;
        int maxX = viewGroup.getWidth();
        int maxY = viewGroup.getHeight();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (minX > child.getLeft()) {
                minX = child.getLeft();
            }
            if (minY > child.getTop()) {
                minY = child.getTop();
            }
            if (maxX < child.getLeft() + child.getWidth()) {
                maxX = child.getLeft() + child.getWidth();
            }
            if (maxY < child.getTop() + child.getHeight()) {
                maxY = child.getTop() + child.getHeight();
            }
        }
        contentScrollArrange[0] = minX;
        contentScrollArrange[1] = minY;
        contentScrollArrange[2] = maxX - viewGroup.getWidth();
        contentScrollArrange[3] = maxY - viewGroup.getHeight();
        calcScrollArrange();
    }

    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();
            // Example: the Scroller is at 120 and was at 80 last frame, so the group scrolls by
            // 40.
            int dx = x - lastFlingXY[0];
            int dy = y - lastFlingXY[1];
            lastFlingXY[0] = x;
            lastFlingXY[1] = y;
            if ((dx | dy) != 0) {
                preformScroll(dx, dy, true);
            }
            // Requests another frame so computeScroll keeps being reached while the Scroller runs.
            viewGroup.invalidate();
        }
    }

    public void stopFling() {
        scroller.abortAnimation();
    }

    public boolean canScrollHorizontally(int direction) {
        if (direction < 0) {
            // Compares the current offset with the combined limits, including the over-scroll
            // margins.
            return viewGroup.getScrollX() > scrollArrange[0];
        } else {
            return viewGroup.getScrollX() < scrollArrange[2];
        }
    }

    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            return viewGroup.getScrollY() > scrollArrange[1];
        } else {
            return viewGroup.getScrollY() < scrollArrange[3];
        }
    }

    /**
     * NestedScrollingChild
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return true;
    }

    /**
     * As a child it never starts or dispatches nested scrolls, so no outer parent receives scrolls
     * from this group.
     */
    @Override
    public boolean startNestedScroll(int axes) {
        return false;
    }

    @Override
    public void stopNestedScroll() {
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return false;
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return false;
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return false;
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return false;
    }

    /**
     * NestedScrollingParent
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts nested scrolls from any descendant on any axis.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        scrollAxes = axes;
        isNestedParent = true;
        // Stops a running fling so it does not fight the child's new drag.
        scroller.abortAnimation();
    }

    @Override
    public void onStopNestedScroll(View child) {
        scrollAxes = 0;
        isNestedParent = false;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        scroller.abortAnimation();
        setChildView(target);
        // The group moves first. The consumed amounts are reported back so the child scrolls only
        // the remainder.
        preformScroll(dx, dy, false);
        consumed[0] = consumedXY[0];
        consumed[1] = consumedXY[1];
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return true;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        setChildView(target);
        // The group takes over the whole fling, and returning true keeps the child from flinging
        // itself. Adding .5 before the cast rounds positive speeds: 3.6 gives 4, but -3.7 gives
        // -3.
        fling((int) (velocityX + .5F), (int) (velocityY + .5F));
        return true;
    }

    @Override
    public int getNestedScrollAxes() {
        return scrollAxes;
    }

    /**
     * OnGestureListener
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Direct gestures on the group are not tied to any child, so no child edge limits the
        // scroll.
        setChildView(null);
        preformScroll((int) (distanceX + .5F), (int) (distanceY + .5F), false);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        setChildView(null);
        // GestureDetector velocity points along the finger's motion, the opposite of the scroll
        // offset, so it is negated. onScroll distances already point the scroll way.
        fling(-(int) (velocityX + .5F), -(int) (velocityY + .5F));
        return true;
    }

    private void setChildView(View child) {
        if (child == null) {
            childViewReference = null;
        } else if (getChildView() != child) {
            // A new reference is made only when the target changes.
            childViewReference = new WeakReference<>(child);
        }
    }

    private View getChildView() {
        return childViewReference != null ? childViewReference.get() : null;
    }

    /**
     * For each axis: if a child is set and can still scroll in the wanted direction, the group
     * moves only until the child's far edge meets the group's edge. The result is then clamped to
     * scrollArrange. Example: the child's bottom is at 1300 in a 1000 px group and the wanted move
     * is +500, so the group moves 300. A child already fully inside gets 0, leaving the whole move
     * to it.
     */
    private void calculateConsumedXY(View childView, int... wantXY) {
        for (int i = 0; i < 2; i++) {
            int scrollNow;
            ViewPropertyHelper viewPropertyHelper = viewPropertyHelpers[i];
            int wantDistance = wantXY[i];
            scrollNow = viewPropertyHelper.getScrollXOrY(viewGroup);
            if (childView != null) {
                int left = getLeftOrTopInternal(childView, viewPropertyHelper);
                int right = left + viewPropertyHelper.getWidthOrHeight(childView);
                int length = viewPropertyHelper.getWidthOrHeight(viewGroup);
                if (wantDistance > 0) {
                    if (viewPropertyHelper.canScrollHorizontallyOrVertically(childView, 1)) {
                        if (right < length) {
                            wantDistance = 0;
                        } else if (right - wantDistance < length) {
                            wantDistance = right - length;
                        }
                    }
                } else {
                    if (viewPropertyHelper.canScrollHorizontallyOrVertically(childView, -1)) {
                        if (left > 0) {
                            wantDistance = 0;
                        } else if (left + wantDistance > 0) {
                            wantDistance = -left;
                        }
                    }
                }
            }
            scrollNow += wantDistance;
            if (scrollNow < scrollArrange[i]) {
                scrollNow = scrollArrange[i];
            } else if (scrollNow > scrollArrange[i + 2]) {
                scrollNow = scrollArrange[i + 2];
            }
            // Measured from the current offset, so clamping yields a partial amount and the rest
            // is left unconsumed.
            consumedXY[i] = scrollNow - viewPropertyHelper.getScrollXOrY(viewGroup);
        }
    }

    private void preformScroll(int dx, int dy, boolean fling) {
        View childView = getChildView();
        if (isFreezing) {
            consumedXY[0] = 0;
            consumedXY[1] = 0;
        } else {
            calculateConsumedXY(childView, dx, dy);
        }
        // Once the group is at a limit, the child can still take the motion.
        if (consumedXY[0] != 0 || consumedXY[1] != 0) {
            viewGroup.scrollBy(consumedXY[0], consumedXY[1]);
        }
        if (fling) {
            if (childView != null) {
                // The part the group did not take goes to the child. The child is released once it
                // can no longer scroll along both deltas, and later frames then go to the group
                // alone.
                childView.scrollBy(dx - consumedXY[0], dy - consumedXY[1]);
                if (!childView.canScrollHorizontally(dx) && !childView.canScrollVertically(dy)) {
                    setChildView(null);
                }
            } else {
                if (consumedXY[0] == 0 && consumedXY[1] == 0) {
                    // With no child, the fling ends as soon as the group hits its limits.
                    scroller.abortAnimation();
                }
            }
        }
    }

    /**
     * Sums left or top offsets up the parent chain, subtracting each parent's scroll, until it
     * reaches the group. This gives the child's position in the group's visible area. If a
     * non-View parent comes first, it returns 0.
     */
    private int getLeftOrTopInternal(View childView, ViewPropertyHelper viewPropertyHelper) {
        View tempView = childView;
        int result = 0;
        while (tempView != null) {
            result += viewPropertyHelper.getLeftOrTop(tempView);
            ViewParent parent = tempView.getParent();
            if (parent instanceof View) {
                tempView = (View) parent;
                result -= viewPropertyHelper.getScrollXOrY(tempView);
            } else {
                result = 0;
                break;
            }
            if (tempView == viewGroup) {
                break;
            }
        }
        return result;
    }

    private void calcScrollArrange() {
        for (int i = 0; i < scrollArrange.length; i++) {
            // Example: content max y 1500 plus an over-scroll max of 200 gives a limit of 1700.
            scrollArrange[i] = contentScrollArrange[i] + overScrollArrange[i];
        }
    }

    public void setFreezing(boolean freezing) {
        isFreezing = freezing;
    }

    public void smoothScrollBy(@Px int dx, @Px int dy) {
        lastFlingXY[0] = 0;
        lastFlingXY[1] = 0;
        // Moves by dx,dy over 500 ms. Clearing lastFlingXY makes the first computeScroll delta
        // count from zero.
        scroller.startScroll(0, 0, dx, dy, 500);
        viewGroup.invalidate();
    }

    public void fling(int velocityX, int velocityY) {
        lastFlingXY[0] = 0;
        lastFlingXY[1] = 0;
        // The Scroller gets no bounds. Stopping comes from the clamping in calculateConsumedXY and
        // from the abort in preformScroll.
        scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        viewGroup.invalidate();
    }

    public boolean isNestedParent() {
        return isNestedParent;
    }

    public boolean isFling() {
        return !scroller.isFinished();
    }

    public void setOverScrollArrange(int minX, int minY, int maxX, int maxY) {
        // Minimums are negated, so a minY of 100 lets the group scroll to -100, above its content.
        overScrollArrange[0] = -minX;
        overScrollArrange[1] = -minY;
        overScrollArrange[2] = maxX;
        overScrollArrange[3] = maxY;
        calcScrollArrange();
    }
}
