/*
 * Shows the floating ad image from HomePageStore's float info and opens that item's goto URL when
 * tapped. refresh loads the image and also stores the BannerItem as the view's tag. The click
 * listener reads that tag back, so a tap before any refresh has shown an image finds no item and
 * opens nothing.
 */
package com.dradelia.news.task.homepage.presenter;

import android.view.View;
import android.widget.ImageView;

import com.dradelia.news.model.BannerItem;
import com.dradelia.news.task.homepage.HomePageStore;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.utils.ViewUtils;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

public class AdImageHolder {

    private final ImageView imageView;

    public AdImageHolder(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnClickListener(new AdClickListener());
    }

    public void refresh() {
        BannerItem floatInfo = HomePageStore.getInstance().getFloatInfo();
        // An empty image address hides the view entirely instead of leaving a blank slot.
        if (WeekUtils.isEmpty(floatInfo.getImg())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageAgent.load(floatInfo.getImg()).setImageView(imageView).fetch();
            ViewUtils.setTag(imageView, floatInfo);
        }
    }

    private class AdClickListener implements View.OnClickListener {
        @Override
        @TransformedDCSDK
        public void onClick(View view) {
            if (Monitor.onViewClick(view)) {
                Monitor.onViewClickEnd(null);
                return;
            }
            BannerItem bannerItem = (BannerItem) ViewUtils.getTag(view, BannerItem.class);
            if (bannerItem != null) {
                WeekUtils.openUri(bannerItem.getGotoUrl());
            }
            Monitor.onViewClickEnd(null);
        }
    }
}
