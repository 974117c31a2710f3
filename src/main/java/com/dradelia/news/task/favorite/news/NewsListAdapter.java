/*
 * Holds a list of NewsItem rows for a RecyclerView and renders each one through
 * NewsListViewCreator. setItems replaces the list and appendItems adds to its end; both then
 * refresh the whole view.
 */
package com.dradelia.news.task.favorite.news;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.dradelia.news.model.NewsItem;
import com.sydator.tech.recycler_creator.ViewCreatorAdapter;

import java.util.ArrayList;

public class NewsListAdapter extends ViewCreatorAdapter {
    private final ArrayList<NewsItem> items = new ArrayList<>();

    public NewsListAdapter(@NonNull Activity activity) {
        super(activity);
        // View type 0 is tied to the creator's class name, and getItemViewType returns 0 for every
        // position, so every row uses that creator.
        bindType(0, NewsListViewHolder.NewsListViewCreator.CLASS_NAME);
    }

    public void setItems(ArrayList<NewsItem> delta) {
        items.clear();
        // A null delta leaves the list empty, yet the view is still refreshed.
        if (delta != null) {
            items.addAll(delta);
        }
        notifyDataSetChanged();
    }

    public void appendItems(ArrayList<NewsItem> delta) {
        if (delta != null) {
            items.addAll(delta);
        }
        notifyDataSetChanged();
    }

    @Override
    protected Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

}
