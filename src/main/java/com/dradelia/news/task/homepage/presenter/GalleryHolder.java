/*
 * Drives the home page image carousel from HomePageStore's bulletin items. A GalleryView shows the
 * images, a title view shows the current item's title, and a row of dots marks the current page.
 * refresh hands the list to the adapter, syncs the title and dots to the gallery's current item,
 * and enables auto scroll only when there is more than one item. After that, the adapter's
 * onPageSelected keeps the title and dots in step as pages change, and clicks open each item's
 * href.
 */
package com.dradelia.news.task.homepage.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.model.BulletinItem;
import com.dradelia.news.task.homepage.HomePageStore;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.widget.GalleryView;

import java.util.ArrayList;

public class GalleryHolder {

    private final Context context = DradeLiaApplication.getInstance();
    private final GalleryView galleryView;
    private final TextView titleView;//轮播条显示的标题
    private final LinearLayout indicatorLayout;
    private final GalleryPagerAdapter adapter = new GalleryPagerAdapter();
    private final LinearLayout.LayoutParams dotParams; //普通的indicator的 LayoutParams
    private final LinearLayout.LayoutParams activeDotParams;//选中状态的indicator的 LayoutParams
    private final ViewGroup root;

    public GalleryHolder(ViewGroup rootView) {
        this.root = rootView;
        galleryView = (GalleryView) rootView.findViewById(R.id.gallery_view);
        titleView = (TextView) rootView.findViewById(R.id.title);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.indicator_layout);

        galleryView.setAspectRatio(2F);
        galleryView.setGalleryAdapter(adapter);
        galleryView.setAutoScroll(true);
        galleryView.setInterval(5000);
        // Dots are 3 dp squares with a 5 dp right margin. The active dot is 6 dp wide, so the
        // selected page shows as a wider dot.
        int dotWidth = WeekUtils.getPixelByDip(3);
        int distance = WeekUtils.getPixelByDip(5);

        dotParams = new LinearLayout.LayoutParams(dotWidth, dotWidth);
        activeDotParams = new LinearLayout.LayoutParams(WeekUtils.getPixelByDip(6), dotWidth);
        dotParams.setMargins(0, 0, distance, 0);
        activeDotParams.setMargins(0, 0, distance, 0);
    }

    public void refresh() {
        ArrayList<BulletinItem> banners = HomePageStore.getInstance().getBulletins();
        if (banners.size() == 0) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            adapter.setGroup(banners);
            // If the current index is past the new list, for example 3 when only 2 items remain,
            // the title is left as it was and no dot gets the active width.
            int current = galleryView.getCurrentItem();
            if (current < banners.size()) {
                titleView.setText(banners.get(current).getTitle());
            }

            // Dots are created only for missing slots and are never removed. Surplus dots are
            // hidden below, so 6 dots with 4 items leaves dots 4 and 5 gone.
            if (banners.size() > indicatorLayout.getChildCount()) {
                for (int i = indicatorLayout.getChildCount(); i < banners.size(); i++) {
                    View dot = new View(context);
                    dot.setBackgroundDrawable(WeekUtils.getDrawableById(R.drawable.indicator_white));
                    indicatorLayout.addView(dot);
                }
            }

            for (int i = 0; i < banners.size(); i++) {
                View dot = indicatorLayout.getChildAt(i);
                dot.setVisibility(View.VISIBLE);
                if (i == current) {
                    dot.setLayoutParams(activeDotParams);
                } else {
                    dot.setLayoutParams(dotParams);
                }
            }
            for (int i = banners.size(); i < indicatorLayout.getChildCount(); i++) {
                indicatorLayout.getChildAt(i).setVisibility(View.GONE);
            }
            // A single item gets no auto scroll, and this overrides both the constructor's setting
            // and any earlier setAutoPlay call.
            galleryView.setAutoScroll(banners.size() > 1);
        }
    }

    /**
     * Turns scrolling on or off directly. The next refresh sets it again from the item count, so a
     * single item stops again.
     */
    public void setAutoPlay(boolean isPlay) {
        galleryView.setAutoScroll(isPlay);
    }

    private class GalleryPagerAdapter extends GalleryView.GalleryAdapter<BulletinItem> {
        @Override
        protected void onClick(@NonNull GalleryView parent, @NonNull ImageView view, int position) {
            BulletinItem banner = getItem(position);
            if (banner != null) {
                WeekUtils.openUri(banner.getHref());
            }
        }

        @Override
        protected void onPageSelected(@NonNull GalleryView parent, int position) {
            BulletinItem banner = getItem(position);
            if (banner != null) {
                titleView.setText(banner.getTitle());
                // Goes over every dot, hidden ones included, so only the dot at position is
                // widened.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    View dot = indicatorLayout.getChildAt(i);
                    if (i == position) {
                        dot.setLayoutParams(activeDotParams);
                    } else {
                        dot.setLayoutParams(dotParams);
                    }
                }
            }
        }

        @Override
        protected ImageView getView(@NonNull GalleryView parent, @NonNull ImageView view, int position) {
            BulletinItem banner = getItem(position);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A null item returns the given view without loading anything into it.
            if (banner != null) {
                ImageAgent.load(banner.getImg())
                        .setPlaceholderContext(DradeLiaApplication.getInstance())
                        .setPlaceholderResId(R.drawable.home_banner)
                        .setImageView(view)
                        .fetch();
            }
            return view;
        }
    }
}
