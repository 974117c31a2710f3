/*
 * Shows a row or column of selectable tabs in a RecyclerView, with a separate indicator view laid
 * over it that moves and scales to sit under the chosen tab. Tab count and titles come from a
 * TabLayoutAdapter: either one the caller supplies, or one that reads a ViewPager's PagerAdapter
 * once setupWithViewPager is called. Every style setter stores a value and then rebinds all tabs;
 * binding picks the focused or normal style by comparing each position with selectedTabPosition.
 * The indicator's target scale and translation are computed from the laid-out tab views in
 * setDstPositionAndOffset. It is then either snapped there (on pager scroll, tab list scroll or
 * layout) or eased there over 300 ms by IndicatorTimeCounter (on a tab click with no pager). A
 * SizeHelper chosen by setOrientation maps the same computations onto the x or y axis.
 */
package com.dradelia.tech.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydator.tech.utils.TimeCounter;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

/**
 * The public static default fields are copied into instance fields by the constructor, so changing
 * a default affects only layouts constructed afterwards.
 */
@Keep
public class TabLayout extends FrameLayout {
    /**
     * Default tab length along the scrolling axis. MATCH_PARENT here means the recycler's length
     * is split evenly among all tabs rather than each tab filling it; see computeTabSize.
     */
    public static int defaultTabLength = LinearLayout.LayoutParams.MATCH_PARENT;

    /**
     * When one of these drawables is null, binding falls back to the matching background colour
     * field instead.
     */
    public static Drawable defaultTextBackgroundDrawable;
    public static Drawable defaultTextFocusedBackgroundDrawable;
    public static Drawable defaultTabBackgroundDrawable;
    public static Drawable defaultTabFocusedBackgroundDrawable;

    /**
     * When null, binding creates a WRAP_CONTENT params object on first use; the same params
     * instance is then set on every text view in that state.
     */
    public static LinearLayout.LayoutParams defaultTextLayoutParams;
    public static LinearLayout.LayoutParams defaultTextFocusedLayoutParams;
    public static Typeface defaultTextTypeface = null;
    public static Typeface defaultTextFocusedTypeface = null;

    /**
     * Passed to TextView.setTextSize(float), so the value is in scaled pixels.
     */
    public static int defaultTextSize = 14;
    public static int defaultTextFocusedSize = 14;
    @ColorInt
    public static int defaultTextColor = Color.WHITE;
    @ColorInt
    public static int defaultTextFocusedColor = Color.WHITE;
    public static int defaultTextPaddingLeft = 0;
    public static int defaultTextPaddingRight = 0;
    public static int defaultTextPaddingTop = 0;
    public static int defaultTextPaddingBottom = 0;
    public static int defaultTextFocusedPaddingLeft = 0;
    public static int defaultTextFocusedPaddingRight = 0;
    public static int defaultTextFocusedPaddingTop = 0;
    public static int defaultTextFocusedPaddingBottom = 0;

    /**
     * Default background colours are zero-valued ints until assigned; they are applied only when
     * the matching drawable is null.
     */
    @ColorInt
    public static int defaultTextBackgroundColor;
    @ColorInt
    public static int defaultTextFocusedBackgroundColor;
    @ColorInt
    public static int defaultTabBackgroundColor;
    @ColorInt
    public static int defaultTabFocusedBackgroundColor;

    /**
     * The indicator uses this drawable if set, otherwise defaultIndicatorColor. The two length
     * defaults size the indicator's layout params, which are built when the field initialiser
     * runs, before the constructor body.
     */
    public static Drawable defaultIndicatorDrawable = null;
    public static int defaultIndicatorLength = FrameLayout.LayoutParams.MATCH_PARENT;
    public static int defaultIndicatorBorder = FrameLayout.LayoutParams.MATCH_PARENT;
    public static int defaultIndicatorColor = Color.WHITE;

    /**
     * Axis adapter for every position, size, scale and translation read or written on the
     * indicator and the tabs; replaced by setOrientation.
     */
    private SizeHelper sizeHelper = SizeHelper.HORIZONTAL;
    /**
     * Lets the indicator and tab-size code be written once for both axes. Each getter returns 0
     * for a null view and each setter ignores a null view, so a position without a laid-out tab
     * yields zeros instead of failing.
     */
    private static interface SizeHelper {
        public static final SizeHelper HORIZONTAL = new HorizontalSizeHelper();
        public static final SizeHelper VERTICAL = new VerticalSizeHelper();

        int getStart(View child);

        int getEnd(View child);

        int getSize(View child);

        float getScale(View child);

        float getTranslation(View child);

        void setScale(View child, float value);

        void setOrthogonalScale(View child, float value);

        void setTranslation(View child, float value);

        void setOrthogonalTranslation(View child, float value);

        int getLayoutSize(FrameLayout.LayoutParams layoutParams);

        /**
         * Vertical tabs: the main axis is y (top, bottom, height, scaleY, translationY) and the
         * orthogonal axis is x.
         */
        class VerticalSizeHelper implements SizeHelper {

            @Override
            public int getStart(View child) {
                return child != null ? child.getTop() : 0;
            }

            @Override
            public int getEnd(View child) {
                return child != null ? child.getBottom() : 0;
            }

            @Override
            public int getSize(View child) {
                return child != null ? child.getHeight() : 0;
            }

            @Override
            public float getScale(View child) {
                return child != null ? child.getScaleY() : 0.f;
            }

            @Override
            public float getTranslation(View child) {
                return child != null ? child.getTranslationY() : 0.f;
            }

            @Override
            public void setScale(View child, float value) {
                if (child != null) {
                    child.setScaleY(value);
                }
            }

            @Override
            public void setOrthogonalScale(View child, float value) {
                if (child != null) {
                    child.setScaleX(value);
                }
            }

            @Override
            public void setTranslation(View child, float value) {
                if (child != null) {
                    child.setTranslationY(value);
                }
            }

            @Override
            public void setOrthogonalTranslation(View child, float value) {
                if (child != null) {
                    child.setTranslationX(value);
                }
            }

            @Override
            public int getLayoutSize(FrameLayout.LayoutParams layoutParams) {
                return layoutParams != null ? layoutParams.height : 0;
            }
        }

        /**
         * Horizontal tabs: the main axis is x (left, right, width, scaleX, translationX) and the
         * orthogonal axis is y.
         */
        class HorizontalSizeHelper implements SizeHelper {

            @Override
            public int getStart(View child) {
                return child != null ? child.getLeft() : 0;
            }

            @Override
            public int getEnd(View child) {
                return child != null ? child.getRight() : 0;
            }

            @Override
            public int getSize(View child) {
                return child != null ? child.getWidth() : 0;
            }

            @Override
            public float getScale(View child) {
                return child != null ? child.getScaleX() : 0.f;
            }

            @Override
            public float getTranslation(View child) {
                return child != null ? child.getTranslationX() : 0.f;
            }

            @Override
            public void setScale(View child, float value) {
                if (child != null) {
                    child.setScaleX(value);
                }
            }

            @Override
            public void setOrthogonalScale(View child, float value) {
                if (child != null) {
                    child.setScaleY(value);
                }
            }

            @Override
            public void setTranslation(View child, float value) {
                if (child != null) {
                    child.setTranslationX(value);
                }
            }

            @Override
            public void setOrthogonalTranslation(View child, float value) {
                if (child != null) {
                    child.setTranslationY(value);
                }
            }

            @Override
            public int getLayoutSize(FrameLayout.LayoutParams layoutParams) {
                return layoutParams != null ? layoutParams.width : 0;
            }
        }
    }


    private final Context context;
    private final View indicatorView;
    private final RecyclerView recyclerView;

    /**
     * Per-instance styling state. Each pair holds the normal value and the focused value used for
     * selectedTabPosition.
     */
    private LinearLayout.LayoutParams textLayoutParams;
    private LinearLayout.LayoutParams textFocusedLayoutParams;

    private Drawable textBackgroundDrawable;
    private Drawable textFocusedBackgroundDrawable;
    private Drawable tabBackgroundDrawable;
    private Drawable tabFocusedBackgroundDrawable;
    private Drawable indicatorDrawable;

    private Typeface textTypeface;
    private Typeface textFocusedTypeface;

    /**
     * Tab layout size along each axis. setOrientation swaps the two when the axis changes, so
     * tabWidth always ends up as the size along x.
     */
    private int tabWidth;
    private int tabHeight;

    private int textBackgroundColor;
    private int textFocusedBackgroundColor;
    private int tabBackgroundColor;
    private int tabFocusedBackgroundColor;

    private int textFocusedSize;
    private int textSize;

    private int indicatorColor;
    private int textColor;
    private int textFocusedColor;

    private int textPaddingLeft;
    private int textPaddingRight;
    private int textPaddingTop;
    private int textPaddingBottom;

    private int textFocusedPaddingLeft;
    private int textFocusedPaddingRight;
    private int textFocusedPaddingTop;
    private int textFocusedPaddingBottom;

    /**
     * The smooth scroller is reused for every selection change; its target position is reset
     * before each start.
     */
    private final LinearSmoothScroller smoothScroller;
    private final LinearLayoutManager linearLayoutManager;

    /**
     * adapter feeds the RecyclerView, viewPagerAdapter watches an optional ViewPager, and
     * viewPagerTabLayoutAdapter is the tab source installed when a pager is attached.
     */
    private final TabAdapter adapter = new TabAdapter();
    private final ViewPagerObserver viewPagerAdapter = new ViewPagerObserver();
    private final FrameLayout.LayoutParams indicatorLayoutParams = new FrameLayout.LayoutParams(defaultIndicatorLength, defaultIndicatorBorder);
    private final IndicatorTimeCounter timeCounter = new IndicatorTimeCounter();
    private final UpdateIndicatorRunnable updateIndicatorPositionRunnable = new UpdateIndicatorRunnable();
    private final ViewPagerTabLayoutAdapter viewPagerTabLayoutAdapter = new ViewPagerTabLayoutAdapter(this);
    private OnTabChangedListener onTabChangedListener;
    private TabViewAdapter tabViewAdapter;
    private TabLayoutAdapter tabLayoutAdapter;

    /**
     * Index of the focused tab; starts at 0 even before any tabs exist.
     */
    private int selectedTabPosition = 0;

    /**
     * Called only when the selection actually changes, with the old and new index.
     */
    @Keep
    public static interface OnTabChangedListener {
        void onTabChanged(int previous, int current);
    }

    /**
     * Hook for custom tab views: onCreateTab runs once per created holder, and onBindTab runs
     * after the built-in styling on each bind, so anything it sets wins.
     */
    @Keep
    public static interface TabViewAdapter {
        /**
         * 创建自定义tab视图
         *
         * @param tabView  tab整个视图，在ViewHolder中就是itemView
         * @param textView tab的文本视图，自行配置样式
         */
        void onCreateTab(LinearLayout tabView, TextView textView);

        /**
         * tab视图绑定数据
         *
         * @param tabView  tab整个视图，在ViewHolder中就是itemView
         * @param textView tab的文本视图，自行配置文本颜色、背景颜色等样式
         * @param position tab当前绑定的位置
         */
        void onBindTab(LinearLayout tabView, TextView textView, int position);
    }

    /**
     * Supplies the tab count and titles. notifyDataSetChanged forwards to the owning layout, which
     * rebinds every tab.
     */
    @Keep
    public static abstract class TabLayoutAdapter {
        private final TabLayout tabLayout;

        public TabLayoutAdapter(@NonNull TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        protected abstract int getItemCount();

        protected abstract CharSequence getPageTitle(int position);

        public void notifyDataSetChanged() {
            tabLayout.notifyDataSetChanged();
        }
    }

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Copies every static default into instance state, then builds the two child views and wires
     * the recycler.
     */
    public TabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textLayoutParams = defaultTextLayoutParams;
        textFocusedLayoutParams = defaultTextFocusedLayoutParams;

        textBackgroundDrawable = defaultTextBackgroundDrawable;
        textFocusedBackgroundDrawable = defaultTextFocusedBackgroundDrawable;
        tabBackgroundDrawable = defaultTabBackgroundDrawable;
        tabFocusedBackgroundDrawable = defaultTabFocusedBackgroundDrawable;
        indicatorDrawable = defaultIndicatorDrawable;

        textTypeface = defaultTextTypeface;
        textFocusedTypeface = defaultTextFocusedTypeface;

        tabWidth = defaultTabLength;
        tabHeight = LinearLayout.LayoutParams.MATCH_PARENT;

        textBackgroundColor = defaultTextBackgroundColor;
        textFocusedBackgroundColor = defaultTextFocusedBackgroundColor;
        tabBackgroundColor = defaultTabBackgroundColor;
        tabFocusedBackgroundColor = defaultTabFocusedBackgroundColor;

        textFocusedSize = defaultTextFocusedSize;
        textSize = defaultTextSize;

        indicatorColor = defaultIndicatorColor;
        textColor = defaultTextColor;
        textFocusedColor = defaultTextFocusedColor;

        textPaddingLeft = defaultTextPaddingLeft;
        textPaddingRight = defaultTextPaddingRight;
        textPaddingTop = defaultTextPaddingTop;
        textPaddingBottom = defaultTextPaddingBottom;

        textFocusedPaddingLeft = defaultTextFocusedPaddingLeft;
        textFocusedPaddingRight = defaultTextFocusedPaddingRight;
        textFocusedPaddingTop = defaultTextFocusedPaddingTop;
        textFocusedPaddingBottom = defaultTextFocusedPaddingBottom;

        this.context = context;

        recyclerView = new RecyclerView(context);
        indicatorView = new View(context);

        // A null drawable means the plain indicator colour is used.
        if (indicatorDrawable == null) {
            indicatorView.setBackgroundColor(indicatorColor);
        } else {
            indicatorView.setBackground(indicatorDrawable);
        }

        // Created horizontal so that the setOrientation call at the end of the constructor sees no
        // axis change and does not swap the default sizes.
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        smoothScroller = new CenterSmoothScroller(context);

        // The recycler is added first, so the indicator, added second, is drawn on top of the
        // tabs.
        addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(indicatorView, indicatorLayoutParams);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new IndicatorScrollListener());

        // Attaches the layout manager to the recycler, puts the indicator at the bottom and
        // selects the horizontal SizeHelper.
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (child == recyclerView) {
            int width = MeasureSpec.getSize(parentWidthMeasureSpec);
            int height = MeasureSpec.getSize(parentHeightMeasureSpec);

            if(width == 0) {
                parentWidthMeasureSpec = MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY);
            }

            if(height == 0) {
                parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY);
            }
        }

        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if(changed) {
            notifyDataSetChanged();
        }

        // The indicator is re-snapped only when the counter reports no time left, so layout passes
        // do not cut short an animation still running.
        if(timeCounter.getLeftTimeMillis()<=0) {
            updateIndicatorPositionRunnable.requestUpdate();
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return recyclerView.canScrollVertically(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return recyclerView.canScrollHorizontally(direction);
    }

    /**
     * Reads the attached ViewPager's adapter on each call. With no pager or no adapter it reports
     * 0 tabs and an empty title.
     */
    private class ViewPagerTabLayoutAdapter extends TabLayoutAdapter {
        private ViewPagerTabLayoutAdapter(@NonNull TabLayout tabLayout) {
            super(tabLayout);
        }

        @Override
        protected int getItemCount() {
            ViewPager pager = viewPagerAdapter.pager;

            if (pager != null) {
                PagerAdapter adapter = pager.getAdapter();

                if (adapter != null) {
                    return adapter.getCount();
                }
            }

            return 0;
        }

        @Override
        protected CharSequence getPageTitle(int position) {
            ViewPager pager = viewPagerAdapter.pager;

            if (pager != null) {
                PagerAdapter adapter = pager.getAdapter();

                if (adapter != null) {
                    return adapter.getPageTitle(position);
                }
            }

            return "";
        }
    }

    /**
     * Scrolls a tab to the centre of the list for every selection change instead of just bringing
     * it into view.
     */
    private class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // The result moves the view's centre onto the box's centre. Example: box 0..300 and
            // view 400..500 give (0+300-400-500)/2 = -300, moving the view to 100..200, centred at
            // 150. snapPreference is not used.
            return (boxStart + boxEnd - viewStart - viewEnd) / 2;
        }
    }

    /**
     * Collapses repeated update requests into a single posted run. updatePending stays true until
     * that run finishes, so further requests in the meantime post nothing.
     */
    private class UpdateIndicatorRunnable implements Runnable {
        private boolean updatePending = false;

        private void requestUpdate() {
            if(!updatePending) {
                updatePending = true;
                post(this);
            }
        }

        @Override
        public void run() {
            // Snaps to the selected tab with no page offset. setIndicatorPosition stops the
            // counter, so a running animation ends here.
            setIndicatorPosition(selectedTabPosition, 0.f);
            updatePending = false;
        }
    }

    /**
     * Holds the outer tab container and its single text view, so binding and indicator sizing can
     * reach the text view directly.
     */
    private class TabViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout tabView;
        private final TextView textView;

        public TabViewHolder(LinearLayout tabView, TextView textView) {
            super(tabView);
            this.tabView = tabView;
            this.textView = textView;
        }
    }

    /**
     * Any scroll of the tab list moves the tabs under the indicator, so a re-snap is queued each
     * time.
     */
    private class IndicatorScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateIndicatorPositionRunnable.requestUpdate();
        }
    }

    /**
     * Bridges a ViewPager to this layout: adapter data changes rebind the tabs, page scroll moves
     * the indicator, and page selection updates the selected tab.
     */
    private class ViewPagerObserver extends DataSetObserver implements ViewPager.OnAdapterChangeListener, ViewPager.OnPageChangeListener {
        private ViewPager pager;

        /**
         * Detaches every listener and observer from the previous pager before attaching to the new
         * one, so an old pager can no longer drive this layout. Passing null detaches only.
         */
        private void setPager(ViewPager pager) {
            if (this.pager != null) {
                this.pager.removeOnAdapterChangeListener(this);
                this.pager.removeOnPageChangeListener(this);

                PagerAdapter adapter = this.pager.getAdapter();

                if (adapter != null) {
                    adapter.unregisterDataSetObserver(this);
                }
            }

            this.pager = pager;

            // Installed even when pager is null, in which case the tab count becomes 0.
            setTabLayoutAdapter(viewPagerTabLayoutAdapter);

            if (this.pager != null) {
                this.pager.addOnAdapterChangeListener(this);
                this.pager.addOnPageChangeListener(this);

                PagerAdapter adapter = this.pager.getAdapter();

                if (adapter != null) {
                    adapter.registerDataSetObserver(this);
                }
            }

            // Rebinds for the new pager's page count and titles.
            notifyDataSetChanged();
        }

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetChanged();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            setIndicatorPosition(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            setSelectedTabPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            if (oldAdapter != null) {
                oldAdapter.unregisterDataSetObserver(this);
            }

            if (newAdapter != null) {
                newAdapter.registerDataSetObserver(this);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Animates the indicator between a captured start state and the dst values set by
     * setDstPositionAndOffset. The current values are also reused by the snap path.
     */
    private class IndicatorTimeCounter extends TimeCounter implements TimeCounter.OnTimeUpdateListener {
        private float startScale;
        private float startTranslation;

        private float dstScale;
        private float dstTranslation;

        private float currentScale;
        private float currentTranslation;

        private final FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();

        private IndicatorTimeCounter() {
            setOnTimeUpdateListener(this);
        }

        /**
         * Captures the indicator's live scale and translation, so the animation starts from where
         * the indicator is now, even mid-animation.
         */
        private void startAnimation() {
            startScale = sizeHelper.getScale(indicatorView);
            startTranslation = sizeHelper.getTranslation(indicatorView);

            setLeftTimeMillis(300).start();
        }

        @Override
        public void onTimeUpdate(TimeCounter timeCounter) {
            long leftTimeMillis = timeCounter.getLeftTimeMillis();
            // The interpolator input is the remaining fraction of the 300 ms. Example: 150 ms left
            // gives input 0.5. Input 1 at the start weights entirely toward the start values, and
            // input 0 at the end weights entirely toward dst.
            float progress = interpolator.getInterpolation(leftTimeMillis * 1.f / 300);

            // Linear blend by progress: progress 1 keeps the start value, progress 0 gives the dst
            // value.
            currentScale = startScale * progress + dstScale * (1 - progress);
            currentTranslation = startTranslation * progress + dstTranslation * (1 - progress);

            updateIndicatorViewPosition();
        }
    }

    /**
     * Builds each tab as a LinearLayout wrapping one centred TextView, and routes every tab click
     * to setSelectedTabPosition.
     */
    private class TabAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTabViewHolder(parent, viewType);
        }

        public TabViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
            // Lazily creates the shared normal text params if none was configured.
            if (textLayoutParams == null) {
                textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);

            LinearLayout tabView = new LinearLayout(context);
            // Full-size placeholder params. The real tab size is written in bindViewHolder once
            // the recycler's size and the item count are known.
            tabView.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            tabView.setGravity(Gravity.CENTER);
            tabView.addView(textView);

            // One listener serves all tabs; the tab's adapter position is looked up at click time.
            tabView.setOnClickListener(this);

            // Runs after the built-in setup, so the custom hook can restyle or add views.
            if (tabViewAdapter != null) {
                tabViewAdapter.onCreateTab(tabView, textView);
            }

            return new TabViewHolder(tabView, textView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((TabViewHolder) holder, position);
        }

        public void bindViewHolder(TabViewHolder holder, int position) {
            // With no items no size is computed, which also avoids dividing by a zero count in
            // computeTabSize.
            int itemCount = adapter.getItemCount();

            if (itemCount > 0) {
                ViewGroup.LayoutParams layoutParams = holder.tabView.getLayoutParams();
                int height;
                int width;

                // Only the main-axis length goes through computeTabSize; the cross-axis size is
                // used as configured.
                if(linearLayoutManager.getOrientation() == LinearLayout.HORIZONTAL) {
                    height = tabHeight;
                    width = computeTabSize(tabWidth, sizeHelper.getSize(recyclerView), position, itemCount);
                } else {
                    height = computeTabSize(tabHeight, sizeHelper.getSize(recyclerView), position, itemCount);
                    width = tabWidth;
                }

                // Layout params are written back only on a real change, avoiding a relayout
                // request on every rebind.
                if (layoutParams.width != width || layoutParams.height != height) {
                    layoutParams.width = width;
                    layoutParams.height = height;

                    holder.tabView.setLayoutParams(layoutParams);
                }
            }


            // Focused and normal branches apply the same set of properties, so a recycled holder
            // never keeps the other state's styling.
            if (position == selectedTabPosition) {
                // Lazily creates the shared focused params object if none was configured.
                if (textFocusedLayoutParams == null) {
                    textFocusedLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }

                holder.textView.setPadding(textFocusedPaddingLeft, textFocusedPaddingTop, textFocusedPaddingRight, textFocusedPaddingBottom);
                holder.textView.setLayoutParams(textFocusedLayoutParams);

                if (textFocusedBackgroundDrawable == null) {
                    holder.textView.setBackgroundColor(textFocusedBackgroundColor);
                } else {
                    holder.textView.setBackground(textFocusedBackgroundDrawable);
                }

                holder.textView.setTypeface(textFocusedTypeface);
                holder.textView.setTextSize(textFocusedSize);
                holder.textView.setTextColor(textFocusedColor);

                if (tabFocusedBackgroundDrawable == null) {
                    holder.tabView.setBackgroundColor(tabFocusedBackgroundColor);
                } else {
                    holder.tabView.setBackground(tabFocusedBackgroundDrawable);
                }
            } else {
                if (textLayoutParams == null) {
                    textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }

                holder.textView.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);
                holder.textView.setLayoutParams(textLayoutParams);

                if (textBackgroundDrawable == null) {
                    holder.textView.setBackgroundColor(textBackgroundColor);
                } else {
                    holder.textView.setBackground(textBackgroundDrawable);
                }

                holder.textView.setTypeface(textTypeface);
                holder.textView.setTextSize(textSize);
                holder.textView.setTextColor(textColor);

                if (tabBackgroundDrawable == null) {
                    holder.tabView.setBackgroundColor(tabBackgroundColor);
                } else {
                    holder.tabView.setBackground(tabBackgroundDrawable);
                }
            }

            // Titles are set after styling; with no tab source the text view keeps whatever text
            // it had.
            if (tabLayoutAdapter != null) {
                holder.textView.setText(tabLayoutAdapter.getPageTitle(position));
            }

            // Called last, so custom binding overrides any of the built-in styling above.
            if (tabViewAdapter != null) {
                tabViewAdapter.onBindTab(holder.tabView, holder.textView, position);
            }
        }

        /**
         * A MATCH_PARENT length splits recyclerSize among the tabs using rounded boundaries, so
         * the parts always add up to recyclerSize. Example: 100 px and 3 tabs give boundaries 0,
         * 33, 67, 100, so sizes 33, 34, 33. Any other value, WRAP_CONTENT included, is returned
         * unchanged.
         */
        private int computeTabSize(int tabSize, int recyclerSize, final int position, final int indicatorCount) {
            if(tabSize == RecyclerView.LayoutParams.MATCH_PARENT) {
                return (int)((position + 1) * 1.0f * recyclerSize / indicatorCount + 0.5f) - (int)(position * 1.f * recyclerSize / indicatorCount + 0.5f);
            }

            return tabSize;
        }

        @Override
        public int getItemCount() {
            // No tab source means an empty list.
            return tabLayoutAdapter == null ? 0 : tabLayoutAdapter.getItemCount();
        }

        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            // When the monitor call returns true, the click ends there without changing the
            // selection.
            if(Monitor.onViewClick(v)){
                Monitor.onViewClickEnd(null);
                return;
            }

            // Selects the clicked tab by its current adapter position.
            setSelectedTabPosition(recyclerView.getChildAdapterPosition(v));
            Monitor.onViewClickEnd(null);
        }
    }

    /**
     * Applies the counter's current values on the main axis and resets the cross axis to scale 1
     * and translation 0, so only the main axis ever changes.
     */
    private void updateIndicatorViewPosition() {
        sizeHelper.setScale(indicatorView, timeCounter.currentScale);
        sizeHelper.setOrthogonalScale(indicatorView, 1.f);
        sizeHelper.setTranslation(indicatorView, timeCounter.currentTranslation);
        sizeHelper.setOrthogonalTranslation(indicatorView, 0.f);
    }

    /**
     * Snaps with no animation: the counter is stopped first, so a later tick cannot overwrite the
     * snapped values.
     */
    private void setIndicatorPosition(int position, float positionOffset) {
        timeCounter.stop();
        setDstPositionAndOffset(position, positionOffset);
        timeCounter.currentScale = timeCounter.dstScale;
        timeCounter.currentTranslation = timeCounter.dstTranslation;

        updateIndicatorViewPosition();
    }

    /**
     * Sets dstScale and dstTranslation so the indicator's centre and length are blended between
     * tab position and the neighbour it is moving toward. Scale is relative to the indicator's own
     * laid-out size; translation centres the scaled indicator on the blended tab centre.
     */
    private void setDstPositionAndOffset(int position, float positionOffset) {
        // Pre-set to 0 because the branch for a target before the first visible item does not
        // assign it.
        int targetEnd = 0;
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        int target;

        // A positive offset moves toward the next tab. A negative offset is mirrored into a
        // positive weight toward the previous tab. Zero stays on position alone.
        if(positionOffset > 0) {
            target = position + 1;
        } else if(positionOffset < 0.f) {
            positionOffset = -positionOffset;
            target = position - 1;
        } else {
            positionOffset = 0.f;
            target = position;
        }

        int recyclerSize = sizeHelper.getSize(recyclerView);
        int indicatorSize = sizeHelper.getSize(indicatorView);

        // A zero indicator size (for example not yet laid out) would divide by zero in the scale,
        // so the indicator is collapsed to scale 0 at translation 0 instead.
        if(indicatorSize > 0) {
            int currentStart;
            int currentEnd;
            int currentSize;

            // A tab past the last visible item collapses to zero length at the far edge of the
            // list, so the indicator shrinks toward where that tab lies.
            if(position > lastVisibleItemPosition) {
                currentStart = recyclerSize;
                currentEnd = recyclerSize;
                currentSize = 0;
            } else if(position >= firstVisibleItemPosition) {
                View view = linearLayoutManager.findViewByPosition(position);

                currentStart = sizeHelper.getStart(view);
                currentEnd = sizeHelper.getEnd(view);

                // The indicator's layout size chooses its length. MATCH_PARENT follows the whole
                // tab, WRAP_CONTENT follows the tab's text view, and a fixed size keeps the
                // indicator's own size (scale 1).
                int indicatorLayoutSize = sizeHelper.getLayoutSize(indicatorLayoutParams);

                if(indicatorLayoutSize < 0) {
                    if(indicatorLayoutSize == FrameLayout.LayoutParams.WRAP_CONTENT) {
                        view = getTextViewFromChildView(view);
                    }

                    currentSize = sizeHelper.getSize(view);
                } else {
                    currentSize = indicatorSize;
                }
            } else {
                // A tab before the first visible item collapses to zero length at the start edge.
                currentStart = 0;
                currentEnd = 0;
                currentSize = 0;
            }

            int targetStart;
            int targetSize;

            // Same edge and size rules as for the current tab, applied to the neighbour being
            // approached.
            if(target > lastVisibleItemPosition) {
                targetStart = recyclerSize;
                targetEnd = recyclerSize;
                targetSize = 0;
            } else if(target >= firstVisibleItemPosition) {
                View view = linearLayoutManager.findViewByPosition(target);

                targetStart = sizeHelper.getStart(view);
                targetEnd = sizeHelper.getEnd(view);

                int indicatorLayoutSize = sizeHelper.getLayoutSize(indicatorLayoutParams);

                if(indicatorLayoutSize < 0) {
                    if(indicatorLayoutSize == FrameLayout.LayoutParams.WRAP_CONTENT) {
                        view = getTextViewFromChildView(view);
                    }

                    targetSize = sizeHelper.getSize(view);
                } else {
                    targetSize = indicatorSize;
                }
            } else {
                targetStart = 0;
                targetSize = 0;
            }

            // Blended centre minus half the indicator size, since the scale pivots on the view's
            // centre. Example: indicator 300 px, tabs 0..100 and 100..200, offset 0.5: ((300)*0.5
            // + (100)*0.5 - 300)/2 = -50, so the indicator is centred at 100.
            timeCounter.dstTranslation = ((targetEnd+targetStart)*positionOffset+(currentEnd+currentStart)*(1-positionOffset) - indicatorSize)/2.f;
            // Blended target length over the indicator's real length. In the same example,
            // (100*0.5 + 100*0.5)/300 ≈ 0.333, giving a 100 px indicator spanning 50..150.
            timeCounter.dstScale = (targetSize*positionOffset+currentSize*(1-positionOffset))/indicatorSize;
        } else {
            timeCounter.dstScale = 0.f;
            timeCounter.dstTranslation = 0.f;
        }
    }

    /**
     * Returns the tab's text view when the child belongs to a TabViewHolder; otherwise returns the
     * child itself, including null.
     */
    private View getTextViewFromChildView(View child) {
        if(child != null) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);

            if(viewHolder instanceof TabViewHolder) {
                return ((TabViewHolder) viewHolder).textView;
            }
        }

        return child;
    }

    public void setTabBackgroundDrawable(Drawable backgroundDrawable) {
        setTabBackgroundDrawable(backgroundDrawable, backgroundDrawable);
    }

    public void setTabBackgroundColor(@ColorInt int backgroundColor) {
        setTabBackgroundColor(backgroundColor, backgroundColor);
    }

    public void setTabBackgroundDrawable(Drawable backgroundDrawable, Drawable backgroundFocusedDrawable) {
        tabBackgroundDrawable = backgroundDrawable;
        tabFocusedBackgroundDrawable = backgroundFocusedDrawable;

        notifyDataSetChanged();
    }

    /**
     * Clears both drawables, because binding uses a colour only when the drawable is null.
     */
    public void setTabBackgroundColor(@ColorInt int backgroundColor, @ColorInt int backgroundFocusedColor) {
        tabBackgroundDrawable = tabFocusedBackgroundDrawable = null;

        tabBackgroundColor = backgroundColor;
        tabFocusedBackgroundColor = backgroundFocusedColor;

        notifyDataSetChanged();
    }

    /**
     * Mixed form: a drawable for normal tabs and a colour for the focused tab, set by clearing the
     * focused drawable.
     */
    public void setTabBackground(Drawable backgroundDrawable, @ColorInt int backgroundFocusedColor) {
        tabBackgroundDrawable = backgroundDrawable;
        tabFocusedBackgroundDrawable = null;
        tabFocusedBackgroundColor = backgroundFocusedColor;

        notifyDataSetChanged();
    }

    public void setTabBackground(@ColorInt int backgroundColor, Drawable backgroundFocusedDrawable) {
        tabBackgroundDrawable = null;
        tabFocusedBackgroundDrawable = backgroundFocusedDrawable;
        tabBackgroundColor = backgroundColor;

        notifyDataSetChanged();
    }

    /**
     * The tab size setters take effect through the rebind, which recomputes each tab's size.
     */
    public void setTabWidth(int width) {
        tabWidth = width;

        notifyDataSetChanged();
    }

    public void setTabHeight(int height) {
        tabHeight = height;

        notifyDataSetChanged();
    }

    public void setTextLayoutParams(LinearLayout.LayoutParams textLayoutParams) {
        setTextLayoutParams(textLayoutParams, textLayoutParams);
    }

    public void setTextLayoutParams(LinearLayout.LayoutParams textLayoutParams, LinearLayout.LayoutParams textFocusedLayoutParams) {
        this.textLayoutParams = textLayoutParams;
        this.textFocusedLayoutParams = textFocusedLayoutParams;

        notifyDataSetChanged();
    }

    public void setTextBackgroundDrawable(Drawable backgroundDrawable) {
        setTextBackgroundDrawable(backgroundDrawable, backgroundDrawable);
    }

    public void setTextBackgroundDrawable(Drawable backgroundDrawable, Drawable backgroundFocusedDrawable) {
        this.textBackgroundDrawable = backgroundDrawable;
        this.textFocusedBackgroundDrawable = backgroundFocusedDrawable;

        notifyDataSetChanged();
    }

    public void setTextTypeface(Typeface typeface) {
        setTextTypeface(typeface, typeface);
    }

    public void setTextTypeface(Typeface typeface, Typeface focusedTypeface) {
        textTypeface = typeface;
        textFocusedTypeface = focusedTypeface;

        notifyDataSetChanged();
    }

    public void setTextSize(int textSize) {
        setTextSize(textSize, textSize);
    }

    public void setTextSize(int textSize, int focusedTextSize) {
        this.textSize = textSize;
        this.textFocusedSize = focusedTextSize;

        notifyDataSetChanged();
    }

    public void setTextColor(int textColor) {
        setTextColor(textColor, textColor);
    }

    public void setTextColor(int textColor, int focusedTextColor) {
        this.textColor = textColor;
        this.textFocusedColor = focusedTextColor;

        notifyDataSetChanged();
    }

    public void setTextPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        setTextPadding(paddingLeft, paddingTop, paddingRight, paddingBottom, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void setTextPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom,
                               int focusedPaddingLeft, int focusedPaddingTop, int focusedPaddingRight, int focusedPaddingBottom) {
        this.textPaddingLeft = paddingLeft;
        this.textPaddingTop = paddingTop;
        this.textPaddingRight = paddingRight;
        this.textPaddingBottom = paddingBottom;

        this.textFocusedPaddingLeft = focusedPaddingLeft;
        this.textFocusedPaddingTop = focusedPaddingTop;
        this.textFocusedPaddingRight = focusedPaddingRight;
        this.textFocusedPaddingBottom = focusedPaddingBottom;

        notifyDataSetChanged();
    }

    /**
     * The indicator size setters change the shared params in place. The rebind and the following
     * layout pass then re-snap the indicator to its new size.
     */
    public void setIndicatorWidth(int width) {
        indicatorLayoutParams.width = width;
        indicatorView.setLayoutParams(indicatorLayoutParams);

        notifyDataSetChanged();
    }

    public void setIndicatorHeight(int height) {
        indicatorLayoutParams.height = height;
        indicatorView.setLayoutParams(indicatorLayoutParams);

        notifyDataSetChanged();
    }

    /**
     * Clears any drawable so a later rebuild does not bring it back; this setter does not rebind
     * the tabs.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        indicatorDrawable = null;

        indicatorView.setBackgroundColor(indicatorColor);
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        this.indicatorDrawable = indicatorDrawable;

        indicatorView.setBackgroundDrawable(indicatorDrawable);
    }

    /**
     * The single-argument form picks a default indicator edge: bottom for horizontal tabs, right
     * for vertical ones.
     */
    public void setOrientation(int orientation) {
        if(orientation == LinearLayout.HORIZONTAL) {
            setOrientation(LinearLayout.HORIZONTAL, Gravity.BOTTOM);
        } else {
            setOrientation(LinearLayout.VERTICAL, Gravity.RIGHT);
        }
    }

    /**
     * 设置tab的方向以及指示器的位置
     * @param orientation 分为一个方向上的值{@see LinearLayout.HORIZONTAL} {@see LinearLayout.VERTICAL}
     * @param gravity 指示器的gravity，跟{@see FrameLayout.LayoutParams.gravity}一致
     */
    public void setOrientation(int orientation, int gravity) {
        // On an axis change the indicator's and tabs' width and height are swapped, so lengths
        // stay on the scrolling axis. Example: a horizontal indicator of MATCH_PARENT by 4 becomes
        // 4 by MATCH_PARENT.
        if(linearLayoutManager.getOrientation() != orientation) {
            int tmp = indicatorLayoutParams.width;
            indicatorLayoutParams.width = indicatorLayoutParams.height;
            indicatorLayoutParams.height = tmp;

            tmp = tabWidth;
            tabWidth = tabHeight;
            tabHeight = tmp;
        }

        // The manager is reattached after its orientation changes; the constructor relies on this
        // call for the first attachment.
        linearLayoutManager.setOrientation(orientation);
        recyclerView.setLayoutManager(linearLayoutManager);

        indicatorLayoutParams.gravity = gravity;
        indicatorView.setLayoutParams(indicatorLayoutParams);

        if(orientation == LinearLayout.HORIZONTAL) {
            sizeHelper = SizeHelper.HORIZONTAL;
        } else {
            sizeHelper = SizeHelper.VERTICAL;
        }
    }

    /**
     * The field is assigned before any callback runs, so a pager reporting the same page back
     * through onPageSelected finds no change and returns.
     */
    public void setSelectedTabPosition(int position) {
        int previous = selectedTabPosition;
        selectedTabPosition = position;

        // Selecting the current position again does nothing: no callback, no animation, no scroll.
        if(previous != selectedTabPosition) {
            if(onTabChangedListener != null) {
                onTabChangedListener.onTabChanged(previous, selectedTabPosition);
            }

            ViewPager pager = viewPagerAdapter.pager;

            // With a pager, its own scroll callbacks move the indicator. Without one, the
            // indicator is eased to the new tab by the counter.
            if(pager != null) {
                pager.setCurrentItem(position);
            } else {
                setDstPositionAndOffset(selectedTabPosition, 0.f);
                timeCounter.startAnimation();
            }

            // Rebinds just the old and new tabs so each picks up its normal or focused style; the
            // 0 payload marks a partial update.
            adapter.notifyItemChanged(previous, 0);
            adapter.notifyItemChanged(position, 0);

            // Scrolls the list so the newly selected tab ends up centred.
            smoothScroller.setTargetPosition(position);
            linearLayoutManager.startSmoothScroll(smoothScroller);
        }
    }

    public int getSelectedTabPosition() {
        return selectedTabPosition;
    }

    public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        this.onTabChangedListener = onTabChangedListener;
    }

    /**
     * Affects only tabs created or bound after this call, since no rebind is triggered here.
     */
    public void setTabViewAdapter(TabViewAdapter tabViewAdapter) {
        this.tabViewAdapter = tabViewAdapter;
    }

    public void setTabLayoutAdapter(TabLayoutAdapter tabLayoutAdapter) {
        this.tabLayoutAdapter = tabLayoutAdapter;

        notifyDataSetChanged();
    }

    /**
     * Makes the pager the tab source and keeps tabs, selection and indicator in step with it; null
     * detaches the current pager.
     */
    public void setupWithViewPager(@Nullable ViewPager pager) {
        viewPagerAdapter.setPager(pager);
    }

    /**
     * Full rebind of every tab. All style setters and adapter changes go through this call.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
