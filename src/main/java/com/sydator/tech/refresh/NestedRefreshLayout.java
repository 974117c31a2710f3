/*
 * A vertical layout that shows a pull-down header above its content and starts a refresh when the
 * user pulls past the header. Touches reach a GestureDetector and the nested-scroll callbacks, and
 * both pass them to a NestedScrollingHelper that does the actual scrolling. scrollBy scales a drag
 * above the top by 0.3 and limits flings there. A single scrollState (idle, touch, fling) changes
 * only in dispatchOnScrollStateChanged, which notifies listeners; on a return to idle above the
 * top it may start a refresh and animates to the header's rest position or to 0. The header is
 * shown only while refresh listeners are registered.
 */
package com.sydator.tech.refresh;

import android.app.Application;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v4.view.NestedScrollingParent;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.utils.NestedScrollingHelper;

import java.util.ArrayList;

@Keep
public class NestedRefreshLayout extends LinearLayout implements NestedScrollingParent {
    private static final float FRICTION = 0.3F;
    /**
     * The three scroll states held in scrollState and returned by getScrollState.
     */
    public static int SCROLL_STATE_IDLE = 0;
    public static int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static int SCROLL_STATE_FLING = 2;
    /**
     * Used as the GestureDetector's context in place of the view's own context.
     */
    private final Application application;
    /**
     * Does the scrolling, flinging and nested-scroll bookkeeping; most View and
     * NestedScrollingParent callbacks here are passed straight to it.
     */
    private final NestedScrollingHelper helper;
    /**
     * Receives every intercepted event; its orientation mode and direction decide whether this
     * layout intercepts.
     */
    private final ScrollHelper scrollHelper;
    private final GestureDetector detector;
    private final View headView;
    /**
     * Created on the first add; dispatch walks it from the last entry to the first.
     */
    private ArrayList<NestedRefreshLayout.OnScrollListener> mScrollListeners;
    private ArrayList<NestedRefreshLayout.OnRefreshListener> mRefreshListeners;
    /**
     * One of the three SCROLL_STATE values.
     */
    private int scrollState;
    /**
     * Set by refresh() when listeners exist and cleared by finish(); it decides whether settling
     * stops at the header's rest position or at 0.
     */
    private boolean isRefreshing;

    public NestedRefreshLayout(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public NestedRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.application = TechToolsSetting.getApplication();
        this.helper = new NestedScrollingHelper(this);
        this.scrollHelper = new ScrollHelper();
        this.detector = new GestureDetector(this.application, new NestedRefreshLayout.NestedGestureListener());
        this.scrollState = SCROLL_STATE_IDLE;
        this.isRefreshing = false;
        // 1 is LinearLayout.VERTICAL, so the header stacks above the content.
        this.setOrientation(1);
        // The header comes from RefreshService, starts hidden and is added as the first child;
        // addOnRefreshListener makes it visible.
        this.headView = RefreshService.getService().getHeaderView();
        this.headView.setVisibility(View.GONE);
        this.addView(this.headView, this.generateLayoutParams(this.headView.getLayoutParams()));
    }

    /**
     * MATCH_PARENT children (height -1) are measured against this layout's height spec; others get
     * Integer.MAX_VALUE so that this layout's height does not limit them. heightUsed is passed as
     * 0 in both cases.
     */
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (child.getLayoutParams().height == -1) {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, 0);
        } else {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, Integer.MAX_VALUE, 0);
        }

        // A negative top margin equal to the header's measured height lifts it above the top edge.
        // For example, 120 px gives topMargin -120, so scrollY 0 hides the header and scrollY -120
        // shows all of it. The check avoids calling setLayoutParams, which requests another
        // layout, when the margin already matches.
        if (child == this.headView) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.headView.getLayoutParams();
            if (params.topMargin + this.headView.getMeasuredHeight() != 0) {
                params.topMargin = -this.headView.getMeasuredHeight();
                this.headView.setLayoutParams(params);
            }
        }

    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 0 is View.VISIBLE. With the header shown, the helper gets a top value of 30% of the
        // layout height (a 1000 px layout gives 300); without it, all four values are 0.
        if (this.headView.getVisibility() == 0) {
            this.helper.setOverScrollArrange(0, (int) ((float) this.getHeight() * 0.3F), 0, 0);
        } else {
            this.helper.setOverScrollArrange(0, 0, 0, 0);
        }

        // Layout can move children, so the helper is told layout has finished and scroll listeners
        // are notified.
        this.helper.onLayoutFinish();
        this.dispatchOnScrolled();
    }

    /**
     * Advances the helper's animation each frame. When the helper's fling ends while the state is
     * still FLING, the switch to IDLE runs the settle logic in dispatchOnScrollStateChanged.
     */
    public void computeScroll() {
        this.helper.computeScroll();
        if (this.helper.isFling()) {
            this.dispatchOnScrollStateChanged(SCROLL_STATE_FLING);
        } else if (this.scrollState == SCROLL_STATE_FLING) {
            this.dispatchOnScrollStateChanged(SCROLL_STATE_IDLE);
        }

    }

    /**
     * Idle scrolls pass straight through; a drag is slowed above the top, and a fling is limited
     * at the top.
     */
    public void scrollBy(@Px int dx, @Px int dy) {
        if (this.scrollState == SCROLL_STATE_IDLE) {
            super.scrollBy(dx, dy);
        } else {
            float tmp;
            float tmp2;
            int tmp3;
            if (this.scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                // The pull above the top is divided by 0.3 to recover the unscaled distance, dy is
                // added, and the result is scaled back. Example: scrollY -30 becomes -100; dy -10
                // gives -110, which scales to -33, so the step is -3 and (int)(-2.5) gives -2.
                // From scrollY 20 with dy -50: the sum is -30, which scales to -9, so the step is
                // -29, rounded to -28.
                tmp = (float) this.getScrollY();
                if (tmp < 0.0F) {
                    tmp = tmp / 0.3F;
                }

                tmp += (float) dy;
                if (tmp < 0.0F) {
                    tmp *= 0.3F;
                }

                tmp2 = tmp - (float) this.getScrollY();
                tmp3 = (int) (tmp2 + 0.5F);
                super.scrollBy(dx, tmp3);
            } else if (this.scrollState == SCROLL_STATE_FLING) {
                tmp3 = this.getScrollY();
                // A fling may move down freely, or up while it stays at or below the top, or, while
                // refreshing with the header partly shown, up to the header's rest position.
                // Otherwise crossing the top clamps scrollY to 0 and ends the fling, so a fling
                // never reveals the header further.
                if (dy >= 0 || tmp3 + dy > 0
                        || (this.isRefreshing && tmp3 < 0 && tmp3 + dy >= -this.headView.getHeight())) {
                    super.scrollBy(dx, dy);
                } else {
                    // If the layout is still below the top, it scrolls back exactly to 0.
                    // stopFling then sets IDLE, which settles any pull that remains.
                    if (tmp3 > 0) {
                        super.scrollBy(dx, -tmp3);
                    }

                    this.stopFling();
                }
            }
        }

    }

    /**
     * (dx | dy) != 0 is true unless both are zero. Setting FLING before the animation lets the
     * later switch to IDLE from computeScroll settle the header.
     */
    public void smoothScrollBy(@Px int dx, @Px int dy) {
        if ((dx | dy) != 0) {
            this.dispatchOnScrollStateChanged(SCROLL_STATE_FLING);
            this.helper.smoothScrollBy(dx, dy);
        }
    }

    public void fling(int velocityX, int velocityY) {
        if (velocityX != 0 || velocityY != 0) {
            this.dispatchOnScrollStateChanged(SCROLL_STATE_FLING);
            this.helper.fling(velocityX, velocityY);
        }
    }

    /**
     * t is the new scrollY and is negative while the header is pulled into view; RefreshService
     * receives it with the header on every scroll change.
     */
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        RefreshService.getService().onPull(this.headView, t);
        this.dispatchOnScrolled();
    }

    public boolean canScrollHorizontally(int direction) {
        return this.helper.canScrollHorizontally(direction);
    }

    public boolean canScrollVertically(int direction) {
        return this.helper.canScrollVertically(direction);
    }

    /**
     * Decides whether to take the gesture away from a child.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = false;
        this.scrollHelper.onInterceptTouchEvent(event);
        int orientationMode;
        // orientation mode: 0 undecided, 1 horizontal, 2 vertical
        if (this.helper.isNestedParent()) {
            orientationMode = this.scrollHelper.getOrientationMode();
            if (orientationMode != 0 && (this.helper.getNestedScrollAxes() & orientationMode) == 0) {
                if (orientationMode == 1) {
                    ret = this.canScrollHorizontally(this.scrollHelper.getDirection());
                } else {
                    ret = this.canScrollVertically(this.scrollHelper.getDirection());
                }
            }
        } else {
            switch (event.getActionMasked()) {
                // DOWN (0) goes to the detector here because onTouchEvent does not receive it when
                // a child handles the touch, and the detector's later scroll and fling callbacks
                // need it.
                case 0:
                    this.detector.onTouchEvent(event);
                    break;
                // On MOVE (2), the layout takes over once the scroll helper decides the gesture is
                // vertical.
                case 2:
                    orientationMode = this.scrollHelper.getOrientationMode();
                    ret = orientationMode == 2;
            }
        }

        return ret;
    }

    /**
     * The detector runs first, so an UP that ends in a fling has already set FLING through
     * NestedGestureListener.onFling, and the UP case leaves that state alone. Codes: 0 DOWN, 1 UP,
     * 2 MOVE, 3 CANCEL. Returning true keeps the rest of the gesture coming here.
     */
    public boolean onTouchEvent(MotionEvent event) {
        this.detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case 0:
            case 2:
                this.dispatchOnScrollStateChanged(SCROLL_STATE_TOUCH_SCROLL);
                break;
            case 1:
            case 3:
                if (this.scrollState != SCROLL_STATE_FLING) {
                    this.dispatchOnScrollStateChanged(SCROLL_STATE_IDLE);
                }
        }

        return true;
    }

    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // The state becomes TOUCH_SCROLL even if the helper declines the nested scroll.
        this.dispatchOnScrollStateChanged(SCROLL_STATE_TOUCH_SCROLL);
        return this.helper.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    public void onNestedScrollAccepted(View child, View target, int axes) {
        this.helper.onNestedScrollAccepted(child, target, axes);
    }

    public void onStopNestedScroll(View target) {
        // Only a drag ends here; a fling started through onNestedPreFling keeps running.
        if (this.scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            this.dispatchOnScrollStateChanged(SCROLL_STATE_IDLE);
        }

        this.helper.onStopNestedScroll(target);
    }

    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        this.helper.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        this.helper.onNestedPreScroll(target, dx, dy, consumed);
    }

    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return this.helper.onNestedFling(target, velocityX, velocityY, consumed);
    }

    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // FLING is set before delegating, so a following onStopNestedScroll does not reset the
        // state to IDLE.
        this.dispatchOnScrollStateChanged(SCROLL_STATE_FLING);
        return this.helper.onNestedPreFling(target, velocityX, velocityY);
    }

    public int getNestedScrollAxes() {
        return this.helper.getNestedScrollAxes();
    }

    /**
     * Listeners run from the last added to the first; a listener that removes itself during its
     * call does not make the loop skip another.
     */
    private void dispatchOnScrolled() {
        if (this.mScrollListeners != null) {
            for (int i = this.mScrollListeners.size() - 1; i >= 0; --i) {
                this.mScrollListeners.get(i).onScrolled(this);
            }
        }

    }

    /**
     * Does nothing when the state is unchanged. Any state other than FLING stops the helper's
     * fling, and then listeners are notified.
     */
    private void dispatchOnScrollStateChanged(int state) {
        if (this.scrollState != state) {
            this.scrollState = state;
            if (this.scrollState != SCROLL_STATE_FLING) {
                this.helper.stopFling();
            }

            if (this.mScrollListeners != null) {
                for (int i = this.mScrollListeners.size() - 1; i >= 0; --i) {
                    this.mScrollListeners.get(i).onScrollStateChanged(this);
                }
            }

            // A return to IDLE with the header pulled (scrollY < 0) settles it. With a 100 px
            // header at scrollY -130, -130 + 100 < 0, so refresh() runs; if a refresh is then
            // running, the layout animates by 30 to -100, the header's rest position, otherwise by
            // 130 to 0. At -60 no refresh starts, and the layout animates back to 0 unless a
            // refresh was already running. The smoothScrollBy call re-enters this method to switch
            // to FLING.
            int scrollY = this.getScrollY();
            if (scrollY < 0 && this.scrollState == SCROLL_STATE_IDLE) {
                int scrollHeight = this.headView.getHeight();
                if (scrollY + scrollHeight < 0) {
                    this.refresh();
                }
                if (this.isRefreshing) {
                    this.smoothScrollBy(0, -scrollHeight - this.getScrollY());
                } else {
                    this.smoothScrollBy(0, -this.getScrollY());
                }
            }
        }

    }

    /**
     * Ignores null and listeners already present.
     */
    public void addOnScrollListener(@Nullable NestedRefreshLayout.OnScrollListener listener) {
        if (listener != null) {
            if (this.mScrollListeners == null) {
                this.mScrollListeners = new ArrayList<>();
            }

            if (!this.mScrollListeners.contains(listener)) {
                this.mScrollListeners.add(listener);
            }
        }

    }

    public void removeOnScrollListener(@Nullable NestedRefreshLayout.OnScrollListener listener) {
        if (listener != null && this.mScrollListeners != null) {
            this.mScrollListeners.remove(listener);
        }

    }

    /**
     * Duplicates are kept, unlike scroll listeners. Each add shows the header, which makes
     * onLayout give the helper a nonzero top value.
     */
    public void addOnRefreshListener(@Nullable NestedRefreshLayout.OnRefreshListener listener) {
        if (listener != null) {
            if (this.mRefreshListeners == null) {
                this.mRefreshListeners = new ArrayList<>();
            }

            this.mRefreshListeners.add(listener);
            this.headView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Removes one occurrence and hides the header once none remain.
     */
    public void removeOnRefreshListener(@Nullable NestedRefreshLayout.OnRefreshListener listener) {
        if (listener != null && this.mRefreshListeners != null) {
            this.mRefreshListeners.remove(listener);
            if (this.mRefreshListeners.size() == 0) {
                this.headView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Does nothing while refreshing. With listeners, it marks refreshing, tells RefreshService and
     * calls the listeners last to first; without any, finish() returns the layout to 0.
     */
    public void refresh() {
        if (!this.isRefreshing) {
            if (this.mRefreshListeners != null && this.mRefreshListeners.size() != 0) {
                this.isRefreshing = true;
                RefreshService.getService().refresh(this.headView);

                for (int i = this.mRefreshListeners.size() - 1; i >= 0; --i) {
                    this.mRefreshListeners.get(i).onRefresh(this);
                }
            } else {
                this.finish();
            }
        }

    }

    /**
     * Clears isRefreshing even if no refresh was running, and animates any remaining pull back to
     * scrollY 0.
     */
    public void finish() {
        RefreshService.getService().finish(this.headView);
        this.isRefreshing = false;
        if (this.getScrollY() < 0) {
            this.smoothScrollBy(0, -this.getScrollY());
        }

    }

    public boolean isRefreshing() {
        return this.isRefreshing;
    }

    /**
     * Setting IDLE also stops the helper's fling and may start the settle animation.
     */
    public void stopFling() {
        this.dispatchOnScrollStateChanged(SCROLL_STATE_IDLE);
    }

    public void setFreezing(boolean freezing) {
        this.helper.setFreezing(freezing);
    }

    public int getScrollState() {
        return this.scrollState;
    }

    @Keep
    public static class OnScrollListener {
        public void onScrollStateChanged(@NonNull NestedRefreshLayout refreshLayout) {
        }

        public void onScrolled(@NonNull NestedRefreshLayout refreshLayout) {
        }
    }

    @Keep
    public interface OnRefreshListener {
        void onRefresh(NestedRefreshLayout layout);
    }

    /**
     * Passes every gesture to the helper; onFling first switches the state to FLING.
     */
    private class NestedGestureListener implements GestureDetector.OnGestureListener {
        private NestedGestureListener() {
        }

        public boolean onDown(MotionEvent e) {
            return NestedRefreshLayout.this.helper.onDown(e);
        }

        public void onShowPress(MotionEvent e) {
            NestedRefreshLayout.this.helper.onShowPress(e);
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return NestedRefreshLayout.this.helper.onSingleTapUp(e);
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return NestedRefreshLayout.this.helper.onScroll(e1, e2, distanceX, distanceY);
        }

        public void onLongPress(MotionEvent e) {
            NestedRefreshLayout.this.helper.onLongPress(e);
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            NestedRefreshLayout.this.dispatchOnScrollStateChanged(NestedRefreshLayout.SCROLL_STATE_FLING);
            return NestedRefreshLayout.this.helper.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
