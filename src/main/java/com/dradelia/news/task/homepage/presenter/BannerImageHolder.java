/*
 * Shows the first entry of HomePageStore's shortcut list as a single clickable image, and hides
 * the view when the list is empty. refresh tags the view with that ExtendItem under the ExtendItem
 * class key. The static click listener reads the same key back to open the item's extend href, so
 * that tag is the only link between the data and the click.
 */
package com.dradelia.news.task.homepage.presenter;

import android.view.View;
import android.widget.ImageView;

import com.dradelia.news.R;
import com.dradelia.news.model.ExtendItem;
import com.dradelia.news.task.homepage.HomePageStore;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.utils.ViewUtils;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;

public class BannerImageHolder {

    private final ImageView imageView;

    public BannerImageHolder(ImageView imageView){
        this.imageView = imageView;
        imageView.setOnClickListener(new BannerClickListener());
    }

    public void refresh(){
        ArrayList<ExtendItem> shortcuts = HomePageStore.getInstance().getShortcuts();
        if (shortcuts.size() < 1) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // With three shortcuts, only index 0 is shown and the later entries are ignored here.
            ExtendItem shortcut = shortcuts.get(0);
            ViewUtils.setTag(imageView, ExtendItem.class, shortcut);
            ImageAgent.load(shortcut.getImgAddress())
                    .setPlaceholderResId(R.drawable.home_extend)
                    .setImageView(imageView)
                    .fetch();
        }
    }

    private static class BannerClickListener implements View.OnClickListener {
        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            // A true result from Monitor.onViewClick ends the click without opening anything.
            // onViewClickEnd is still called on both exit paths.
            if(Monitor.onViewClick(v)){
                Monitor.onViewClickEnd(null);
                return;
            }
            ExtendItem extend = (ExtendItem) ViewUtils.getTag(v, ExtendItem.class);
            if (extend != null){
                WeekUtils.openUri(extend.getExtendHref());
            }
            Monitor.onViewClickEnd(null);
        }
    }
}
