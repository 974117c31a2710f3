/*
 * Fills a LinearLayout with one tappable icon-and-title cell per MatchItem in HomePageStore, and
 * hides the container when the list is empty. refresh treats the container's children as a
 * reusable pool: it inflates only the missing cells, shows and fills the first n, and hides the
 * rest. Each cell carries its MatchItem as a tag, which the shared click listener reads to open
 * the item's goto URL.
 */
package com.dradelia.news.task.homepage.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.model.MatchItem;
import com.dradelia.news.task.homepage.HomePageStore;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.utils.ViewUtils;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;

public class ShortcutHolder {

    private final LinearLayout container;
    private final LayoutInflater inflater = DradeLiaApplication.getLayoutInflater();
    private final ShortcutClickListener clickListener = new ShortcutClickListener();


    public ShortcutHolder(LinearLayout container) {
        this.container = container;
    }

    public void refresh() {
        ArrayList<MatchItem> matchItems = HomePageStore.getInstance().getMatches();
        if (matchItems.size() == 0) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            //添加缺少的View
            if (matchItems.size() > container.getChildCount()) {
                for (int i = container.getChildCount(); i < matchItems.size(); i++) {
                    // Inflating with attachToRoot false gives a view sized by the container's
                    // layout params without adding it, so the explicit addView below attaches it
                    // exactly once.
                    View view = inflater.inflate(R.layout.item_shortcut, container, false);
                    container.addView(view);
                    view.setOnClickListener(clickListener);
                }
            }

            // Cells hidden by an earlier, shorter refresh are made visible again here before being
            // refilled.
            for (int i = 0; i < matchItems.size(); i++) {
                View view = container.getChildAt(i);
                MatchItem model = matchItems.get(i);
                view.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) view.findViewById(R.id.image_shortcut);
                TextView shortcutView = (TextView) view.findViewById(R.id.tv_shortcut_title);

                ViewUtils.setTag(view, MatchItem.class, model);
                ImageAgent.load(model.getImg())
                        .setPlaceholderResId(R.drawable.home_shortcut)
                        .setImageView(imageView)
                        .fetch();
                shortcutView.setText(model.getTitle());
            }

            // Surplus cells stay as children but are gone; for example, 5 cells with 3 items hides
            // cells 3 and 4, and they are reused if the list grows.
            for (int i = matchItems.size(); i < container.getChildCount(); i++) {
                container.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    private static class ShortcutClickListener implements View.OnClickListener {
        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            if(Monitor.onViewClick(v)){
                Monitor.onViewClickEnd(null);
                return;
            }
            // The tag set in refresh under the MatchItem key is the only link from a cell to its
            // item, so an untagged view opens nothing.
            MatchItem matchItem = (MatchItem) ViewUtils.getTag(v, MatchItem.class);
            if (matchItem != null) {
                WeekUtils.openUri(matchItem.getGotoUrl());
            }
            Monitor.onViewClickEnd(null);
        }
    }
}
