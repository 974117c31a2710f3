/*
 * Shows an endless, looping image carousel. A ViewPager with FAKE_ITEM_COUNT pages is served by
 * three reused ImageViews, chosen by page position modulo 3. The real item number lives in index:
 * page-selection events step it, and it wraps modulo the adapter's item count. A GalleryAdapter
 * supplies the items, binds each ImageView through getView, and hears about scrolls, selections
 * and clicks. The adapter keeps weak references to its galleries so that its notifyDataSetChanged
 * can refresh them. A TimeCounter advances one page per interval when auto-scroll is on, and an
 * optional accelerometer listener shifts the images' padding for a parallax effect.
 */
package com.sydator.tech.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sydator.tech.utils.TimeCounter;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@Keep
public class GalleryView extends FrameLayout {

    private final PageChangeListener pageChangeListener;
    private final SensorParallax sensorEventListener;
    private final ImageView[] views = new ImageView[3];

    private final TimeCounter timeCounter;
    private final ViewPager viewPager;

    private boolean autoScroll = false;
    private long interval = 5000L;
    private int index = 0;
    /**
     * The page the pager last reported or was moved to; instantiateItem and onPageSelected measure
     * distances from it, and it starts at 10 to match the constructor's first jump.
     */
    private int lastPosition = 10;
    private float aspectRatio = 0.0f;
    private boolean sensorEnable = false;

    private static final int MAX_IMAGE_VIEW_COUNT = 3;
    /**
     * Half of this, 30000, is itself a multiple of 3, so recentring to position % 3 + 30000 keeps
     * the same ImageView on the same page content.
     */
    private static final int FAKE_ITEM_COUNT = MAX_IMAGE_VIEW_COUNT * 20000;
    private GalleryAdapter galleryAdapter;

    public GalleryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.pageChangeListener = new PageChangeListener();
        sensorEventListener = new SensorParallax(context);
        this.timeCounter = new TimeCounter();
        this.timeCounter.setOnTimeUpListener(new AutoScrollListener());

        this.viewPager = new ViewPager(context);
        this.viewPager.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.addView(this.viewPager);

        ItemClickListener itemClickListener = new ItemClickListener();
        for (int i = 0; i < this.views.length; i++) {
            this.views[i] = new ImageView(context);
            // FIT_XY stretches the bitmap over the view minus its padding, which lets the parallax
            // code enlarge and shift the image through negative padding.
            this.views[i].setScaleType(ImageView.ScaleType.FIT_XY);
            this.views[i].setOnClickListener(itemClickListener);
        }

        this.viewPager.setAdapter(new LoopPagerAdapter());
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        // safeSetViewPagerPosition records page 10 as lastPosition before jumping, so the
        // selection event it triggers leaves index unchanged.
        this.safeSetViewPagerPosition(10);
    }

    public GalleryView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * When the width is exact and the height is free, the height is derived from aspectRatio. For
     * example, width 1080 and ratio 1.5 give (int)(720 + 0.5) = 720. Ratios at or below 0.01 fall
     * back to normal measuring.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 固定宽比例，由宽度确定高度
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && aspectRatio > 0.01F) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width / aspectRatio + 0.5f);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Both the sensor and the auto-scroll counter are re-evaluated, so each runs only while
        // its feature is enabled and the window is not GONE.
        updateSensorState();
        updateTimeCounterState();
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops both without touching sensorEnable or autoScroll, so a later visibility
        // change can start them again.
        sensorEventListener.stopSensor();
        this.timeCounter.stop();
        super.onDetachedFromWindow();
    }

    /**
     * lastPosition is set before the jump because setCurrentItem reports a changed page to
     * onPageSelected, which then sees no one-page step and does not move index.
     */
    private void safeSetViewPagerPosition(int lastPosition) {
        this.lastPosition = lastPosition;
        viewPager.setCurrentItem(this.lastPosition, false);
    }

    private void updateSensorState() {
        if (sensorEnable && getWindowVisibility() != View.GONE) {
            sensorEventListener.startSensor();
        } else {
            sensorEventListener.stopSensor();
        }
    }

    private void updateTimeCounterState() {
        if (autoScroll && getWindowVisibility() != View.GONE) {
            this.timeCounter.start();
        } else {
            this.timeCounter.stop();
        }
    }

    public int getCurrentItem() {
        return this.index;
    }

    public void setCurrentItem(int item) {
        // Rebinds the visible pages to the new logical item and restarts the countdown at a full
        // interval. Out-of-range values are wrapped modulo the item count during that refresh.
        if (this.index != item) {
            this.index = item;
            notifyDataSetChanged();
            this.timeCounter.setLeftTimeMillis(this.interval);
        }
    }

    public boolean isAutoScroll() {
        return this.autoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        updateTimeCounterState();
    }

    public long getInterval() {
        return this.interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
        this.timeCounter.setLeftTimeMillis(interval);
    }

    public void setGalleryAdapter(@Nullable GalleryAdapter galleryAdapter) {
        // The weak registration moves from the old adapter to the new one, so only the current
        // adapter's notifyDataSetChanged reaches this view. A refresh runs even when the same
        // adapter is passed again.
        if (this.galleryAdapter != galleryAdapter) {
            if (this.galleryAdapter != null) {
                this.galleryAdapter.unregister(GalleryView.this);
            }
            this.galleryAdapter = galleryAdapter;
            if (this.galleryAdapter != null) {
                this.galleryAdapter.register(GalleryView.this);
            }
        }
        notifyDataSetChanged();
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setSensorEnable(boolean enable) {
        this.sensorEnable = enable;
        updateSensorState();
    }

    public void notifyDataSetChanged() {
        // Jumps to the middle page with the same residue modulo 3, which keeps the same ImageView
        // on screen. From page 10 that is 10 % 3 + 30000 = 30001.
        int currentItem = this.viewPager.getCurrentItem() % MAX_IMAGE_VIEW_COUNT + FAKE_ITEM_COUNT / 2;
        // If the pager is already on that page, setCurrentItem changes nothing. Here index is
        // wrapped directly and the pager adapter is notified, and POSITION_NONE then forces every
        // page to rebind.
        boolean samePage = currentItem == this.viewPager.getCurrentItem();
        this.safeSetViewPagerPosition(currentItem);
        if (samePage) {
            int size = GalleryAdapter.sizeOf(galleryAdapter);
            if (size != 0) {
                this.index = (this.index + size) % size;
            }
            this.viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public GalleryAdapter getGalleryAdapter() {
        return galleryAdapter;
    }

    /**
     * No page owns a view of its own: instantiateItem hands out one of the three shared views and
     * rebinds it, and destroyItem leaves it attached for the next reuse.
     */
    private class LoopPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return FAKE_ITEM_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page stale on notifyDataSetChanged, which makes
            // instantiateItem run again and rebind the current data.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //  顺序必须是index,index+1,index+2,index,index+1,index+2...
            ImageView view = views[position % views.length];
            // The shared view may still sit in the container from an earlier page with the same
            // residue, and addView throws if a child already has a parent, so it is detached
            // first.
            if (container != null) {
                detachFromParent(view);
                container.addView(view);
            }
            if (galleryAdapter != null) {
                int count = galleryAdapter.group.size();
                if (count > 0) {
                    // The data index is the logical index shifted by the page's distance from
                    // lastPosition, wrapped into [0, count). With index 2, count 5 and
                    // lastPosition 30001, page 30002 binds item 3 and page 30000 binds item 1.
                    int pendingIndex = (position + (index - lastPosition) + count) % count;
                    galleryAdapter.getView(GalleryView.this, view, pendingIndex);
                }
            }
            return view;
        }

        private void detachFromParent(@NonNull View view) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The latest ViewPager scroll state, read by AutoScrollListener so that a timed advance
         * does not start during a drag or settle.
         */
        private int scrollState;

        PageChangeListener() {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (galleryAdapter != null) {
                galleryAdapter.onPageScrolled(GalleryView.this, index, positionOffset, positionOffsetPixels);
            }
        }

        public void onPageSelected(int position) {
            int size = GalleryAdapter.sizeOf(galleryAdapter);
            if(size != 0){
                int oldIndex = index;
                // Only a one-page step from lastPosition moves index; recentring jumps arrive with
                // position already equal to lastPosition and change nothing. With 4 items and
                // index 3, a forward swipe gives 4, which wraps to 0.
                if (GalleryView.this.lastPosition >= 0) {
                    if (position == GalleryView.this.lastPosition + 1) {
                        ++index;
                    } else if (position == GalleryView.this.lastPosition - 1) {
                        --index;
                    }
                }
                GalleryView.this.lastPosition = position;
                GalleryView.this.index = (GalleryView.this.index + size) % size;
                if (galleryAdapter != null && oldIndex != index) {
                    galleryAdapter.onPageSelected(GalleryView.this, GalleryView.this.index);
                }

                if(GalleryView.this.autoScroll){
                    GalleryView.this.timeCounter.setLeftTimeMillis(GalleryView.this.interval).start();
                }
            }
        }

        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int currentItem = GalleryView.this.viewPager.getCurrentItem();
                // Once the pager rests within five pages of either end, it moves back to the
                // middle with the same residue. For example, page 59997 becomes 59997 % 3 + 30000
                // = 30000.
                if (currentItem < 5 || currentItem > FAKE_ITEM_COUNT - 5) {
                    currentItem = currentItem % MAX_IMAGE_VIEW_COUNT + FAKE_ITEM_COUNT / 2;
                    GalleryView.this.safeSetViewPagerPosition(currentItem);
                }
                if (GalleryView.this.autoScroll) {
                    GalleryView.this.timeCounter.start();
                }
            }

            if (GalleryView.this.galleryAdapter != null) {
                GalleryView.this.galleryAdapter.onPageScrollStateChanged(GalleryView.this, state);
            }
        }
    }

    private class AutoScrollListener implements TimeCounter.OnTimeUpListener {
        @Override
        public void onTimeUp(TimeCounter timer) {
            // The timer restarts only after an advance; while the pager is busy,
            // onPageScrollStateChanged restarts it when scrolling goes idle.
            if (autoScroll && pageChangeListener.scrollState == ViewPager.SCROLL_STATE_IDLE) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                timer.setLeftTimeMillis(interval).start();
            }
        }
    }

    /**
     * Accelerometer readings become stepped tilt values in [-1, 1]. Each change restarts a second
     * TimeCounter, and its update ticks ease the images' padding toward that tilt.
     */
    private class SensorParallax implements SensorEventListener, TimeCounter.OnTimeUpdateListener {
        private final SensorManager sensorManager;
        private final TimeCounter counter = new TimeCounter().setOnTimeUpdateListener(this);
        private final Sensor sensor;
        private boolean sensorActive = false;
        private double tiltX = 0.0;
        private double tiltY = 0.0;

        private SensorParallax(Context context) {
            this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

            if (sensorManager != null) {
                this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            } else {
                this.sensor = null;
            }
        }

        public void startSensor() {
            if (sensor != null && !sensorActive) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
                sensorActive = true;
            }
        }

        public void stopSensor() {
            if (sensor != null && sensorActive) {
                sensorManager.unregisterListener(this, sensor);
                sensorActive = false;
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor != null && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                double x = smoothValue(tiltX, -event.values[0]);
                double y = smoothValue(tiltY, event.values[1]);

                if (tiltX != x || tiltY != y) {
                    tiltX = x;
                    tiltY = y;
                    counter.setLeftTimeMillis(10000L).start();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            //do nothing
        }

        /**
         * Scales the reading by 1/7 and clamps it to [-1, 1]. The new value is accepted only if it
         * differs from the old one by more than 0.26 (1.3 / 5), and it is then snapped to steps of
         * 0.2. From 0, a reading of 3.5 gives 0.5, a diff of -2.5, and a result of (int)(3.0) / 5
         * = 0.6. A reading of 1.0 gives 0.14, a diff of -0.71, and keeps 0.
         */
        private double smoothValue(double old, double cur) {
            double ret = cur / 7.0;
            if (ret < -1.0) {
                ret = -1.0;
            } else if (ret > 1.0) {
                ret = 1.0;
            }

            double diff = (old - ret) * 5.0;
            if (diff > 1.3 || diff < -1.3) {
                return ((int) (ret * 5.0 + 0.5)) * 1.0 / 5.0;
            } else {
                return old;
            }
        }

        @Override
        public void onTimeUpdate(TimeCounter timer) {
            // Images may shift by up to 5% of the gallery's measured size on each axis; a 1000 px
            // wide gallery allows 50 px.
            int maxXOffset = (int) (0.05f * GalleryView.this.getMeasuredWidth());
            int maxYOffset = (int) (0.05f * GalleryView.this.getMeasuredHeight());

            // After a tick has run, views[1]'s left padding equals the last offset minus
            // maxXOffset, so basePaddingX is that last offset.
            int basePaddingX = maxXOffset + GalleryView.this.views[1].getPaddingLeft();
            int basePaddingY = maxYOffset + GalleryView.this.views[1].getPaddingTop();

            int xPadding = (int) (tiltX * maxXOffset);
            int yPadding = (int) (tiltY * maxYOffset);

            int xPaddingOffset;
            int yPaddingOffset;

            if (sensorActive) {
                // Each tick moves 20% of the way from the last offset toward the target,
                // truncated. From 0 toward 50 gives 50 - (int)(40.0) = 10. Once the gap is 1,
                // (int)(0.8) = 0 lands exactly on the target.
                xPaddingOffset = xPadding - (int) ((float) (xPadding - basePaddingX) * 0.8f);
                yPaddingOffset = yPadding - (int) ((float) (yPadding - basePaddingY) * 0.8f);
            } else {
                // With the sensor off, every offset is zero, which centres the enlarged images and
                // lets the check below stop the counter.
                xPadding = 0;
                yPadding = 0;
                xPaddingOffset = 0;
                yPaddingOffset = 0;
            }

            for (int i = 0; i < GalleryView.this.views.length; ++i) {
                // Leading sides get offset minus max and trailing sides minus offset minus max.
                // This keeps the enlargement at 2 × max per axis while moving the image by the
                // offset.
                GalleryView.this.views[i].setPadding(xPaddingOffset - maxXOffset, yPaddingOffset - maxYOffset,
                        -xPaddingOffset - maxXOffset, -yPaddingOffset - maxYOffset);
            }

            if (xPadding != xPaddingOffset || yPadding != yPaddingOffset) {
                timer.setLeftTimeMillis(10000L);
            } else {
                timer.stop();
            }
        }
    }

    private class ItemClickListener implements OnClickListener {
        @Override
        @TransformedDCSDK
        public void onClick(View view) {
            // When Monitor.onViewClick returns true, the click is not passed to the adapter;
            // onViewClickEnd is called on both paths.
            if(Monitor.onViewClick(view)){
                Monitor.onViewClickEnd(null);
                return;
            }
            if (galleryAdapter != null && view instanceof ImageView) {
                // The reported item is the gallery's logical index, not the index bound into the
                // clicked view.
                galleryAdapter.onClick(GalleryView.this, (ImageView) view, getCurrentItem());
            }
            Monitor.onViewClickEnd(null);
       }
    }

    /**
     * Holds the items in group and the galleries displaying them. Subclasses override the
     * protected hooks, with getView binding the item at index into the ImageView it receives.
     */
    @Keep
    public static class GalleryAdapter<T> {
        /**
         * Weak references let a gallery be collected while the adapter lives; notifyDataSetChanged
         * prunes entries that have been cleared.
         */
        private final ArrayList<WeakReference<GalleryView>> refList = new ArrayList<>();
        protected final ArrayList<T> group = new ArrayList<>();

        private static int sizeOf(GalleryAdapter adapter) {
            return (adapter != null) ? adapter.group.size() : 0;
        }

        private void unregister(@NonNull GalleryView view) {
            for (int i = 0; i < refList.size(); i++) {
                WeakReference<GalleryView> ref = refList.get(i);
                if (ref != null && ref.get() == view) {
                    refList.remove(ref);
                    break;
                }
            }
        }

        private void register(@NonNull GalleryView view) {
            refList.add(new WeakReference<>(view));
        }

        public final void notifyDataSetChanged() {
            // Cleared references are gathered and removed after the loop, not inside it, so the
            // index-based loop skips no entries.
            ArrayList<WeakReference<GalleryView>> removeList = new ArrayList<>(0);
            for (int i = 0; i < refList.size(); i++) {
                WeakReference<GalleryView> ref = refList.get(i);
                GalleryView view = (ref != null) ? ref.get() : null;
                if (view == null) {
                    removeList.add(ref);
                } else {
                    view.notifyDataSetChanged();
                }
            }
            refList.removeAll(removeList);
        }

        public void setGroup(ArrayList<T> list) {
            // The caller's elements are copied into group, so later changes to that list go unseen
            // until setGroup runs again; null just empties the group.
            group.clear();
            if (list != null) {
                group.addAll(list);
            }
            notifyDataSetChanged();
        }

        public final T getItem(int index) {
            if (group.size() == 0) {
                return null;
            } else {
                // Out-of-range indexes are clamped, not wrapped: with 4 items, -3 returns item 0
                // and 10 returns item 3.
                if (index < 0) {
                    index = 0;
                } else if (index > group.size() - 1) {
                    index = group.size() - 1;
                }
                return group.get(index);
            }
        }

        public final int getCount() {
            return group.size();
        }

        protected void onPageScrolled(@NonNull GalleryView galleryView, int index, float positionOffset, int positionOffsetPixels) {
        }

        protected void onPageSelected(@NonNull GalleryView galleryView, int position) {
        }

        protected void onPageScrollStateChanged(@NonNull GalleryView galleryView, int state) {
        }

        protected ImageView getView(@NonNull GalleryView galleryView, @NonNull ImageView parent, int index) {
            return parent;
        }

        protected void onClick(@NonNull GalleryView galleryView, @NonNull ImageView parent, int index) {
        }
    }
}
