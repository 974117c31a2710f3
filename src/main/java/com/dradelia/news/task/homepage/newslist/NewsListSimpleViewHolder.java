/*
 * Builds and binds the ordinary news row: the creator inflates the layout, caches the title, image
 * and time views on the holder, binds text from the holder's NewsItem, loads the image through
 * ImageAgent with a placeholder, and lets one shared click listener open the item's link.
 */
package com.dradelia.news.task.homepage.newslist;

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

public class NewsListSimpleViewHolder extends SimpleViewHolder<NewsItem> {
    private TextView titleView;
    private ImageView imageView;
    private TextView timeView;

    public NewsListSimpleViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    public static class SimpleViewCreator extends ViewCreator {
        /**
         * Registered with the adapter as view type 0 under this class name.
         */
        public static final String CLASS_NAME = SimpleViewCreator.class.getName();
        private final LayoutInflater inflater = DradeLiaApplication.getLayoutInflater();

        @NonNull
        @Override
        public SimpleViewHolder onCreateViewHolder(@NonNull Activity activity, @NonNull ViewGroup parent) {
            return createViewHolder(activity, parent);
        }

        @Override
        public void onBindView(@NonNull SimpleViewHolder holder) {
            bindText((NewsListSimpleViewHolder) holder);
        }

        @Override
        public boolean onBindImageInfo(@NonNull SimpleViewHolder holder, boolean startLoad) {
            // The startLoad flag passes straight through to setNoLoadOrNoChange; the result is
            // always true.
            return loadImage((NewsListSimpleViewHolder) holder, startLoad);
        }

        @NonNull
        public NewsListSimpleViewHolder createViewHolder(@NonNull Activity activity,
                                                         @NonNull ViewGroup parent) {
            View rootView = inflater.inflate(R.layout.item_news_info_simple,
                    parent, false);
            NewsListSimpleViewHolder holder =
                    new NewsListSimpleViewHolder(activity, rootView);
            // The views are looked up once here so binding never searches the tree; the holder's
            // private fields are reachable because this creator is nested in it.
            holder.titleView = (TextView) rootView.findViewById(R.id.title);
            holder.imageView = (ImageView) rootView.findViewById(R.id.image);
            holder.timeView = (TextView) rootView.findViewById(R.id.time);
            // Stores the holder on the root view so the shared static listener can find the
            // clicked row's data.
            ViewUtils.setTag(rootView, holder);
            rootView.setOnClickListener(ItemClickListener.INSTANCE);
            return holder;
        }

        public void bindText(@NonNull NewsListSimpleViewHolder holder) {
            // Title and time come straight from the item's fields, with no formatting.
            holder.titleView.setText(holder.data.getTitle());
            holder.timeView.setText(holder.data.getPubTime());
        }

        public boolean loadImage(@NonNull NewsListSimpleViewHolder holder, boolean startLoad) {
            // Each bind fetches the item's img value into this holder's ImageView, with
            // image_placeholder as the placeholder resource.
            ImageAgent.load(holder.data.getImg())
                    .setPlaceholderResId(R.drawable.image_placeholder)
                    .setNoLoadOrNoChange(startLoad)
                    .setImageView(holder.imageView)
                    .fetch();
            return true;
        }
    }

    private static class ItemClickListener implements View.OnClickListener {
        private static final ItemClickListener INSTANCE =
                new ItemClickListener();

        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            // A true result from Monitor.onViewClick skips opening the link.
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
            } else {
                NewsListSimpleViewHolder holder = ViewUtils.getTag(v, NewsListSimpleViewHolder.class);
                // With no holder tagged on the view nothing opens, and the click still closes with
                // onViewClickEnd.
                if (holder != null) {
                    WeekUtils.openUri(holder.data.getGotoUrl());
                }
                Monitor.onViewClickEnd(null);
            }
        }
    }
}
