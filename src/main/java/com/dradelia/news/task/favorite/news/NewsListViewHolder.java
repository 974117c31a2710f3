/*
 * Builds and fills news rows and opens an item's link when it is tapped. createHolder inflates the
 * row layout, caches its child views in a NewsListViewHolder and stores that holder as the tag of
 * the clickable container. bindHolder later copies the holder's NewsItem into those views. One
 * shared click listener reads the holder back from the tapped view's tag to find which item's goto
 * URL to open.
 */
package com.dradelia.news.task.favorite.news;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.model.NewsItem;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.recycler_creator.SimpleViewHolder;
import com.sydator.tech.recycler_creator.ViewCreator;
import com.sydator.tech.utils.ViewUtils;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

public class NewsListViewHolder extends SimpleViewHolder<NewsItem> {
    private ImageView authorLogo;
    private ImageView newsImage;
    private TextView authorName;
    private TextView newsTitle;
    private TextView newsTime;
    private ViewGroup layout;

    public NewsListViewHolder(Activity act, View itemView) {
        super(act, itemView);
    }

    public static class NewsListViewCreator extends ViewCreator {
        public static final String CLASS_NAME = NewsListViewCreator.class.getName();
        private final LayoutInflater inflater = DradeLiaApplication.getLayoutInflater();

        @Override
        public void onBindView(@NonNull SimpleViewHolder vh) {
            NewsListViewHolder holder = (NewsListViewHolder) vh;
            // The cast holds because onCreateViewHolder only creates NewsListViewHolder instances,
            // through createHolder.
            bindHolder(holder);
        }

        @Override
        @NonNull
        public SimpleViewHolder onCreateViewHolder(@NonNull Activity act, @NonNull ViewGroup parent) {
            return createHolder(act, parent);
        }

        @NonNull
        public NewsListViewHolder createHolder(@NonNull Activity act, @NonNull ViewGroup parent) {
            // The layout is inflated with the parent for its layout params but is not attached,
            // leaving the RecyclerView to add it.
            View view = inflater.inflate(R.layout.item_team_trend, parent, false);
            NewsListViewHolder holder = new NewsListViewHolder(act, view);
            //根据xml参数去初始化各结果
            holder.authorLogo = (ImageView) view.findViewById(R.id.image_author_logo);
            holder.newsImage = (ImageView) view.findViewById(R.id.image_news);
            holder.authorName = (TextView) view.findViewById(R.id.tv_author_name);
            holder.newsTitle = (TextView) view.findViewById(R.id.tv_news_title);
            holder.newsTime = (TextView) view.findViewById(R.id.tv_news_time);
            holder.layout = (ViewGroup) view.findViewById(R.id.layout_news);
            // One static listener serves every row; it needs no per-row state because the holder
            // is reachable through the view tag set next.
            holder.layout.setOnClickListener(NewsItemClickListener.INSTANCE);
            ViewUtils.setTag(holder.layout, holder);//把holder绑定给view
            return holder;
        }

        public void bindHolder(@NonNull NewsListViewHolder holder) {
            // Each bind overwrites all five content views from the current item, so a recycled row
            // shows nothing of its previous item.
            NewsItem newsItem = holder.data;//获取NewsItem
            //在此为数据填充界面
            ImageAgent.load(newsItem.getAuthorImg())
                    .setPlaceholderResId(R.drawable.icon_head)
                    .setImageView(holder.authorLogo)
                    .fetch();
            ImageAgent.load(newsItem.getImg())
                    .setPlaceholderResId(R.drawable.default_news)
                    .setImageView(holder.newsImage)
                    .fetch();
            holder.authorName.setText(newsItem.getAuthorName());
            holder.newsTitle.setText(newsItem.getTitle());
            holder.newsTime.setText(newsItem.getPubTime());
        }

    }

    private static class NewsItemClickListener implements View.OnClickListener {
        private static final NewsItemClickListener INSTANCE = new NewsItemClickListener();

        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            // When Monitor.onViewClick returns true, the tap is not handled further;
            // onViewClickEnd is called on both paths.
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
            } else {
                NewsListViewHolder holder = ViewUtils.getTag(v, NewsListViewHolder.class);
                // The tag lookup can yield null for a view without a holder tag, and then nothing
                // is opened.
                if (holder != null) WeekUtils.openUri(holder.data.getGotoUrl());
                Monitor.onViewClickEnd(null);
            }
        }
    }
}
