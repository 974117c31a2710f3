/*
 * Builds the see-more row that ends the news list: the creator inflates a static layout and
 * attaches one shared click listener that opens a fixed list page, so the String data the adapter
 * supplies for this row plays no part in binding.
 */
package com.dradelia.news.task.homepage.newslist;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.sydator.tech.recycler_creator.SimpleViewHolder;
import com.sydator.tech.recycler_creator.ViewCreator;
import com.sydator.tech.utils.Tools;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

public class NewsListSeeMoreViewHolder extends SimpleViewHolder<String> {

    public NewsListSeeMoreViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }


    public static class SeeMoreViewCreator extends ViewCreator {
        /**
         * Registered with the adapter as view type 1 under this class name.
         */
        public static final String CLASS_NAME = SeeMoreViewCreator.class.getName();
        private final LayoutInflater inflater = DradeLiaApplication.getLayoutInflater();

        @NonNull
        @Override
        public SimpleViewHolder onCreateViewHolder(@NonNull Activity activity, @NonNull ViewGroup parent) {
            return createViewHolder(activity, parent);
        }

        @Override
        public void onBindView(@NonNull SimpleViewHolder holder) {
            bindHolder((NewsListSeeMoreViewHolder) holder);
        }

        @NonNull
        public NewsListSeeMoreViewHolder createViewHolder(@NonNull Activity activity,
                                                          @NonNull ViewGroup parent) {
            View rootView = inflater.inflate(R.layout.item_news_list_see_more,
                    parent, false);
            NewsListSeeMoreViewHolder holder =
                    new NewsListSeeMoreViewHolder(activity, rootView);
            // A single stateless listener instance serves every see-more row.
            rootView.setOnClickListener(SeeMoreClickListener.INSTANCE);
            return holder;
        }

        /**
         * Binds nothing; the row shows only what the layout holds.
         */
        public void bindHolder(@NonNull NewsListSeeMoreViewHolder holder) {
        }
    }

    private static class SeeMoreClickListener implements View.OnClickListener {
        private static final SeeMoreClickListener INSTANCE =
                new SeeMoreClickListener();

        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            // When Monitor.onViewClick returns true the click is only closed with onViewClickEnd
            // and no page opens; both branches end with that call.
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
            } else {
                // Opens the same address the adapter returns as this row's item.
                Tools.openUri("http://news.api.newsportal.example/wap/ftl/list?title=%E5%A4%A7%E7%A5%9E%E7%9C%8B%E7%9B%98");
                Monitor.onViewClickEnd(null);
            }
        }
    }
}
