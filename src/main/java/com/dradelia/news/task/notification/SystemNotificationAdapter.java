/*
 * Feeds SystemNotificationItem rows to a ViewCreatorAdapter; every position reports view type 0,
 * which the constructor binds to the creator in SystemNotificationViewHolder.
 */
package com.dradelia.news.task.notification;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.sydator.tech.recycler_creator.ViewCreatorAdapter;

import java.util.ArrayList;

public class SystemNotificationAdapter extends ViewCreatorAdapter {

    private final ArrayList<SystemNotificationItem> items = new ArrayList<>();

    public SystemNotificationAdapter(@NonNull Activity host) {
        super(host);

        bindType(0, SystemNotificationViewHolder.SystemNotificationViewCreator.typeName);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    protected Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces the contents with a copy of value, so a null value just clears the list; the whole
     * list is redrawn on each call.
     */
    public void setItems(ArrayList<SystemNotificationItem> value) {
        items.clear();
        if (value != null) {
            items.addAll(value);
        }
        notifyDataSetChanged();
    }
}
