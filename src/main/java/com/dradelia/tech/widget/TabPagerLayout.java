/*
 * A LinearLayout that answers scroll-direction queries on behalf of the view reported by a
 * TargetViewHelper, which is fed each ACTION_DOWN this layout intercepts. Horizontal queries go
 * straight to that view. Vertical queries go to the currently shown page when that view is a
 * ViewPager. With no target view, both fall back to LinearLayout's own answer.
 */
package com.dradelia.tech.widget;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sydator.tech.refresh.RefreshLayout;
import com.sydator.tech.refresh.TargetViewHelper;
import com.sydator.tech.service.CustomLogService;

@Deprecated
@Keep
@SuppressWarnings("ALL")
public class TabPagerLayout extends LinearLayout {
    private final TargetViewHelper targetViewHelper = new TargetViewHelper(this);

    /**
     * The one- and two-argument constructors call LinearLayout directly, so CustomLogService.trace
     * runs only through the three-argument constructor.
     */
    public TabPagerLayout(Context context) {
        super(context, null);
    }

    public TabPagerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public TabPagerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomLogService.trace();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the down event reaches the helper, so the target is set once per gesture; the
        // decision to intercept is left to LinearLayout.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            targetViewHelper.onInterceptTouchEvent(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    @SuppressWarnings("WeakerAccess")
    public void setupViews(@NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        View view = targetViewHelper.getTargetView();
        if (view == null) {
            return super.canScrollHorizontally(direction);
        }
        return view.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        View view = targetViewHelper.getTargetView();

        // For a ViewPager, the question goes to the page view shown at its current scroll
        // position.
        if (view instanceof ViewPager) {
            ViewPager viewPager = (ViewPager) view;
            // Scroll offset plus left padding is where the shown page starts in the pager's
            // coordinates; with scrollX 2160 and no padding, the child with left 2160 and right
            // 3240 matches.
            int left = viewPager.getScrollX() + viewPager.getPaddingLeft();
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View object = viewPager.getChildAt(i);
                // Gone and decor children are skipped, and the half-open test left <= x < right
                // keeps a page that ends exactly at x from matching.
                if (object.getVisibility() == View.GONE
                        || ((ViewPager.LayoutParams) object.getLayoutParams()).isDecor
                        || object.getLeft() > left || object.getRight() <= left) {
                    continue;
                }
                // The first matching page answers; a page implementing
                // RefreshLayout.ScrollableVertically answers through its own method.
                if (object instanceof RefreshLayout.ScrollableVertically) {
                    return ((RefreshLayout.ScrollableVertically) object).canScrollVertically(direction);
                }
                return object.canScrollVertically(direction);
            }
        }

        // When no page matched, the pager itself is asked below.
        if (view == null) {
            return super.canScrollVertically(direction);
        }
        return view.canScrollVertically(direction);
    }
}
