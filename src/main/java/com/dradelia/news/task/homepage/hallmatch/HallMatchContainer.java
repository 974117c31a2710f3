/*
 * Renders the shared match list from HallMatchManager into a LinearLayout that the caller owns.
 * render reads the list type and matches from the manager and caps how many are shown. It then
 * grows a pool of holders made by HallMatchViewCreator, binds each one, and hides any children
 * left over from an earlier, longer render. Holders are kept between calls, so render can run
 * again whenever the manager's data has changed.
 */
package com.dradelia.news.task.homepage.hallmatch;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.dradelia.data_cache.MatchInfo;
import com.sydator.tech.recycler_creator.SimpleViewHolder;
import com.sydator.tech.recycler_creator.ViewCreator;
import com.sydator.tech.recycler_creator.ViewCreatorFactory;

import java.util.ArrayList;

public class HallMatchContainer {
    private final LinearLayout container;
    private final Activity activity;
    /**
     * Looked up by HallMatchViewCreator.TAG; this one creator both makes and binds every holder
     * here.
     */
    private final ViewCreator creator = ViewCreatorFactory.getViewCreator(HallMatchViewHolder.HallMatchViewCreator.TAG);
    /**
     * A single 1x1 px LayoutParams object, passed to every spacer view added between items.
     */
    private final LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(1, 1);
    /**
     * Grows to the largest count ever rendered (at most 3) and is never shrunk; holder i owns
     * child 2*i.
     */
    private ArrayList<SimpleViewHolder> holders = new ArrayList<>(3);

    public HallMatchContainer(Activity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public void render() {
        int listType = HallMatchManager.getInstance().getListType();
        ArrayList<MatchInfo> matches = HallMatchManager.getInstance().getMatches();
        int count = matches.size();
        if (count == 0) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
        if (listType == HallMatchManager.LIST_NORMAL) {
            container.setOrientation(LinearLayout.VERTICAL);
            // The normal list stacks up to 3 rows vertically; the compact list places up to 2
            // cells side by side.
            if (count > 3) {
                count = 3;
            }
        } else {
            container.setOrientation(LinearLayout.HORIZONTAL);
            if (count > 2) {
                count = 2;
            }
        }
        //预备holder
        for (int i = holders.size(); i < count; i++) {
            SimpleViewHolder holder = creator.onCreateViewHolder(activity, container);
            holders.add(holder);
            // Each new holder adds two children, its item view and then a spacer, so holder i sits
            // at child 2*i and its spacer at 2*i+1.
            container.addView(holder.itemView);
            container.addView(new View(activity), childParams);
        }
        //绑定数据
        for (int i = 0; i < count; i++) {
            SimpleViewHolder holder = holders.get(i);
            holder.data = matches.get(i);
            creator.onBindView(holder);
            creator.onBindImageInfo(holder, false);
            container.getChildAt(i * 2).setVisibility(View.VISIBLE);
            container.getChildAt(i * 2 + 1).setVisibility(View.VISIBLE);
        }
        //隐藏未使用的
        for (int i = count * 2; i < container.getChildCount(); i++) {
            // Hides every child past the shown pairs. For example, going from 3 normal rows (6
            // children) to 2 compact cells hides children 4 and 5; with count 0, all children are
            // hidden.
            container.getChildAt(i).setVisibility(View.GONE);
        }
    }
}
