/*
 * A vertical pull-to-refresh layout whose header is the first child; at rest the content is
 * scrolled down by the header height, so that scrollY hides the header and smaller values reveal
 * it. onInterceptTouchEvent decides whether to claim a vertical drag. onTouchEvent moves the
 * content, slowed while the header shows, and on release onTouchUp starts a refresh if the pull
 * went past the whole header. A Scroller drives flings through computeScroll. scrollTo clamps to
 * the maxScrollY computed in onMeasure, then reports the pull to RefreshService and the scroll
 * listener and asks for a loading-icon update, which runs later through a posted Runnable.
 */
package com.sydator.tech.refresh;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.sydator.tech.service.CustomLogService;

import java.lang.ref.WeakReference;

@Keep
@Deprecated
public class PullToRefreshView extends LinearLayout {
    static final float FRICTION = 0.3F;
    private final Scroller mScroller;
    private final GestureDetector gestureDetector;
    private final Handler handler = new Handler();
    /**
     * Posted by updateLoadingViewState to show or hide the loading icon.
     */
    private final Runnable loadingIconUpdateRunnable = new LoadingIconUpdater();
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Set from the system touch slop in the constructor.
     */
    private float mTouchSlop = 0.0F;
    private OnScrollListener scrollListener;
    private OnRefreshListener refreshListener;
    private View headView;
    /**
     * Header height at the last changed layout; it starts at 0, so the first layout scrolls the
     * header out of view.
     */
    private int lastHeaderHeight;
    private boolean isRefreshing = false;
    private boolean isLoadingIconShown = false;
    /**
     * True when no icon update is pending; it stops the runnable from being posted again before it
     * has run.
     */
    private boolean isLoadingIconStateUpdated = true;
    /**
     * Largest allowed scrollY, computed in onMeasure and never below the header height.
     */
    private int maxScrollY = 0;
    /**
     * Set once a vertical drag is claimed and cleared on UP or CANCEL in onTouchEvent.
     */
    private boolean mIsBeingDragged = false;
    /**
     * True once this gesture's intercept decision has been made, so later MOVE events skip it.
     */
    private boolean sureReturn = false;
    /**
     * Child under the DOWN point, used by canChildScroll and held weakly.
     */
    private WeakReference<View> focusChildReference;

    public PullToRefreshView(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        CustomLogService.trace();
        // The header is added first, so it sits above the content.
        this.addView(this.getHeadView());
        this.setOrientation(1);
        this.mScroller = new Scroller(this.getContext());
        this.gestureDetector = new GestureDetector(this.getContext(), new FlingGestureListener());
        this.mTouchSlop = (float) ViewConfiguration.get(context).getScaledTouchSlop();
        this.setGravity(49);
    }

    /**
     * Fetches the header from RefreshService on first use and keeps it.
     */
    @NonNull
    private View getHeadView() {
        if (this.headView == null) {
            this.headView = RefreshService.getService().getHeaderView();
        }

        return this.headView;
    }

    public int getHeadViewHeight() {
        return this.getHeadView().getMeasuredHeight();
    }

    /**
     * Empty override: children cannot stop this layout from intercepting, and the request is not
     * passed on to ancestors.
     */
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean mMoved = true;
        float mLastScrolling;
        boolean direction;
        switch (ev.getAction()) {
            // DOWN records the point, stops any fling and records which child is under the finger.
            case 0:
                this.mLastMotionX = ev.getX();
                this.mLastMotionY = ev.getY();
                this.sureReturn = false;
                this.mScroller.abortAnimation();
                this.markChildView(ev);
                break;
            case 2:
                // The decision is made only once, on the first MOVE whose vertical travel exceeds
                // the touch slop; direction is true when the finger moved up.
                if (!this.sureReturn) {
                    direction = this.mLastMotionY > ev.getY();
                    mLastScrolling = Math.abs(this.mLastMotionY - ev.getY());
                    if (mLastScrolling > this.mTouchSlop) {
                        this.sureReturn = true;
                        // A gesture counts as vertical when its vertical distance is more than
                        // half the horizontal one; for example, 30 px down and 50 px across
                        // qualifies because 30 > 25. Below maxScrollY the layout claims any
                        // vertical drag; at maxScrollY it claims only a downward pull when the
                        // child under the finger cannot scroll up.
                        if (mLastScrolling > Math.abs(this.mLastMotionX - ev.getX()) * 0.5F) {
                            if (this.getScrollY() < this.maxScrollY) {
                                this.mIsBeingDragged = true;
                            } else if (!direction) {
                                this.mIsBeingDragged = !this.canChildScroll(-1) && mMoved;
                            }
                        }
                    }
                }
        }

        return this.mIsBeingDragged;
    }

    /**
     * Returns true for every event so the gesture keeps arriving here; the detector sees every
     * event so it can detect flings.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case 1:
            case 3:
                this.mIsBeingDragged = false;
                this.onTouchUp();
                break;
            case 2:
                // A drag that reaches here without being intercepted is claimed by the same slop
                // and half-horizontal tests.
                if (!this.mIsBeingDragged) {
                    float mLastScrolling = Math.abs(this.mLastMotionY - ev.getY());
                    if (mLastScrolling > this.mTouchSlop && mLastScrolling > Math.abs(this.mLastMotionX - ev.getX()) * 0.5F) {
                        this.mIsBeingDragged = true;
                    }
                }

                if (this.mIsBeingDragged) {
                    // Finger travel becomes scroll distance, scaled by FRICTION while the header
                    // is partly shown. Example: with a 120 px header at scrollY 50, moving the
                    // finger down 40 px gives -40 * 0.3 = -12, revealing 12 more px of header.
                    float mLastScrolling = this.mLastMotionY - ev.getY();
                    int scrollY = this.getScrollY();
                    if (scrollY < this.getHeadViewHeight()) {
                        mLastScrolling *= FRICTION;
                    }

                    this.smoothScrollBy((int) mLastScrolling);
                    // The last point changes only while dragging, so until a drag starts the tests
                    // above measure from the DOWN point.
                    this.mLastMotionX = ev.getX();
                    this.mLastMotionY = ev.getY();
                }
        }

        this.gestureDetector.onTouchEvent(ev);
        return true;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getHeight here is the size from the last layout. Example: a last-child bottom of 1500 in
        // a 1000 px layout gives 500; a bottom of 1050 gives 50, which is raised to a 120 px
        // header height so the header can still be hidden.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = this.getChildCount();
        if (childCount > 0) {
            int bottom = this.getChildAt(childCount - 1).getBottom();
            this.maxScrollY = bottom - this.getHeight();
            if (this.maxScrollY < this.getHeadViewHeight()) {
                this.maxScrollY = this.getHeadViewHeight();
            }
        }

    }

    /**
     * MATCH_PARENT children are measured against this layout's height with heightUsed 0; others
     * get Integer.MAX_VALUE so that this layout's height does not limit them.
     */
    protected void measureChildWithMargins(android.view.View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (child.getLayoutParams().height == -1) {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, 0);
        } else {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, Integer.MAX_VALUE, heightUsed);
        }

    }

    /**
     * When a scroll listener is set, the last child's bottom is recorded before layout. If layout
     * moves it, scrollTo applies the current offset again, so the maxScrollY clamp, the pull
     * report and the listener all run again.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View lastView = null;
        int bottom = 0;
        if (this.getChildCount() > 0 && this.scrollListener != null) {
            lastView = this.getChildAt(this.getChildCount() - 1);
            bottom = lastView.getBottom();
        }

        super.onLayout(changed, l, t, r, b);
        // A changed layout may bring a new header height.
        if (changed) {
            this.onHeaderViewHeightChanged();
        }

        if (lastView != null && bottom != lastView.getBottom()) {
            this.scrollTo(this.getScrollX(), this.getScrollY());
        }

    }

    /**
     * Follows the Scroller started by onFling; invalidate asks for another frame while it runs.
     */
    public void computeScroll() {
        if (this.mScroller.computeScrollOffset()) {
            this.scrollTo(0, this.mScroller.getCurrY());
            this.invalidate();
        }

    }

    /**
     * Every scroll path ends here. A y above maxScrollY is clamped to it, and no lower bound
     * applies. RefreshService gets the visible header height (for a 120 px header at y 40 that is
     * 80), and the listener gets y minus the header height, which is 0 at rest.
     */
    public void scrollTo(@Px int x, @Px int y) {
        int offset = y - this.maxScrollY;
        if (offset > 0) {
            y -= offset;
        }

        super.scrollTo(x, y);
        RefreshService.getService().onPull(this.getHeadView(), this.getHeadViewHeight() - y);
        this.updateLoadingViewState();
        if (this.scrollListener != null) {
            this.scrollListener.onScroll(y - this.getHeadViewHeight());
        }

    }

    /**
     * Moves at once rather than animating: dy is clipped so scrollY stays at or below maxScrollY,
     * any running Scroller is aborted, and then scrollBy applies the move. Does nothing without
     * children.
     */
    private void smoothScrollBy(int dy) {
        if (this.getChildCount() != 0) {
            dy = Math.min(this.maxScrollY, this.getScrollY() + dy) - this.getScrollY();
            if (!this.mScroller.isFinished()) {
                this.mScroller.abortAnimation();
            }

            this.scrollBy(0, dy);
        }
    }

    private void smoothScrollTo(int y) {
        this.smoothScrollBy(y - this.getScrollY());
    }

    /**
     * Shifts the content by the change in header height so the header stays hidden; for example,
     * going from 0 to 120 scrolls by 120. While refreshing with scrollY at or below the new
     * height, the shift is skipped so the header stays in view.
     */
    private void onHeaderViewHeightChanged() {
        int headHeight = this.getHeadViewHeight();
        if (headHeight != this.lastHeaderHeight) {
            if (this.getScrollY() > headHeight || !this.isRefreshing) {
                this.smoothScrollBy(headHeight - this.lastHeaderHeight);
            }

            this.lastHeaderHeight = headHeight;
        }

    }

    /**
     * Below the header height the header is partly shown. A pull past the whole header (scrollY <
     * 0) starts a refresh; the layout then rests at 0 with the header fully shown while
     * refreshing, and otherwise returns to the header height.
     */
    private void onTouchUp() {
        int scrollY = this.getScrollY();
        if (scrollY < this.getHeadViewHeight()) {
            if (scrollY < 0) {
                this.refresh();
            }

            if (this.isRefreshing) {
                this.smoothScrollTo(0);
            } else {
                this.smoothScrollTo(this.getHeadViewHeight());
            }
        }

    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Without a listener it calls finish(), which acts only while refreshing, so nothing changes.
     * With a listener, it marks refreshing, requests an icon update, tells RefreshService and
     * calls the listener.
     */
    public void refresh() {
        if (!this.isRefreshing) {
            if (this.refreshListener == null) {
                this.finish();
            } else {
                this.isRefreshing = true;
                this.updateLoadingViewState();
                RefreshService.getService().refresh(this.getHeadView());
                this.refreshListener.onRefresh(this);
            }
        }

    }

    /**
     * Acts only while refreshing; the header is scrolled out of view at once.
     */
    public void finish() {
        if (this.isRefreshing) {
            RefreshService.getService().finish(this.getHeadView());
            this.isRefreshing = false;
            this.updateLoadingViewState();
            this.smoothScrollTo(this.getHeadViewHeight());
        }

    }

    public boolean isRefreshing() {
        return this.isRefreshing;
    }

    /**
     * Keeps at most one update pending; the runnable clears the flag when it runs.
     */
    private void updateLoadingViewState() {
        if (this.isLoadingIconStateUpdated) {
            this.isLoadingIconStateUpdated = false;
            this.handler.post(this.loadingIconUpdateRunnable);
        }

    }

    /**
     * Adds scrollY to the event's y so it can be compared with child bounds in content
     * coordinates. The tests are strict, so a touch exactly on an edge matches no child.
     */
    private void markChildView(MotionEvent ev) {
        this.focusChildReference = null;

        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            float mx = ev.getX();
            float my = ev.getY() + (float) this.getScrollY();
            if ((float) child.getLeft() < mx && (float) child.getTop() < my && (float) child.getRight() > mx && (float) child.getBottom() > my) {
                this.focusChildReference = new WeakReference<>(child);
                break;
            }
        }

    }

    @Nullable
    private View getFocusChildView() {
        return this.focusChildReference != null ? this.focusChildReference.get() : null;
    }

    /**
     * Reports false when no child was recorded or the child has been collected, which lets the
     * pull be claimed.
     */
    private boolean canChildScroll(int direction) {
        View child = this.getFocusChildView();
        return child == null ? false : child.canScrollVertically(direction);
    }

    /**
     * Only onFling does anything; onTouchEvent feeds it every event.
     */
    private class FlingGestureListener implements GestureDetector.OnGestureListener {
        private FlingGestureListener() {
        }

        public boolean onDown(MotionEvent e) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public void onLongPress(MotionEvent e) {
        }

        /**
         * Flings from the current scrollY with the y velocity inverted. The lower bound keeps a
         * fling from revealing the header unless a refresh is running, in which case it may reach
         * 0. scrollTo clamps the 200000 upper bound to maxScrollY.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            PullToRefreshView.this.mScroller.fling(PullToRefreshView.this.getScrollX(), PullToRefreshView.this.getScrollY(), 0, (int) (-velocityY), 0, 0, PullToRefreshView.this.isRefreshing ? 0 : PullToRefreshView.this.getHeadViewHeight(), 200000);
            PullToRefreshView.this.invalidate();
            return true;
        }
    }

    private class LoadingIconUpdater implements Runnable {
        private LoadingIconUpdater() {
        }

        /**
         * The pending flag is cleared first so later changes can post again. The icon shows while
         * refreshing once scrollY exceeds half the header height, for example a 120 px header at
         * scrollY 80 (80 > 60). RefreshService is called only when that result changes.
         */
        public void run() {
            PullToRefreshView.this.isLoadingIconStateUpdated = true;
            boolean show = PullToRefreshView.this.isRefreshing && PullToRefreshView.this.getScrollY() > PullToRefreshView.this.getHeadViewHeight() >> 1;
            if (show != PullToRefreshView.this.isLoadingIconShown) {
                if (show) {
                    RefreshService.showLoadingIcon(PullToRefreshView.this);
                } else {
                    RefreshService.hideLoadingIcon();
                }

                PullToRefreshView.this.isLoadingIconShown = show;
            }

        }
    }
}
