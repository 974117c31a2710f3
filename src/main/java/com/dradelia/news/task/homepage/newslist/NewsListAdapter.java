/*
 * Feeds the news list rows: each cached news item gets a row of type 0, and a non-empty list ends
 * with one extra row of type 1, the see-more link.
 */
package com.dradelia.news.task.homepage.newslist;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.dradelia.news.model.NewsItem;
import com.sydator.tech.recycler_creator.ViewCreatorAdapter;

import java.util.ArrayList;

public class NewsListAdapter extends ViewCreatorAdapter {

    private final ArrayList<NewsItem> items = new ArrayList<>();

    public NewsListAdapter(@NonNull Activity context) {
        super(context);
        // View type 0 renders news items and type 1 the see-more row; these numbers must match
        // what getItemViewType returns.
        bindType(0, NewsListSimpleViewHolder.SimpleViewCreator.CLASS_NAME);
        bindType(1, NewsListSeeMoreViewHolder.SeeMoreViewCreator.CLASS_NAME);
    }

    public void setItems(ArrayList<NewsItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    protected Object getItem(int position) {
        return position < items.size() ? items.get(position) :
                "http://news.api.newsportal.example/wap/ftl/list?title=%E5%A4%A7%E7%A5%9E%E7%9C%8B%E7%9B%98";
    }

    @Override
    public int getItemCount() {
        // Example: 5 items give 6 rows, and an empty list gives none, so the see-more row never
        // shows alone.
        return items.size() == 0 ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? 0 : 1;
    }
}
