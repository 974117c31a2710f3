/*
 * Adapter base that keeps its items in an ArrayList and leaves view creation to subclasses.
 * setGroup stores a copy of the given list and notifies observers, and getGroup hands out a copy,
 * so outside lists never alias the backing list. The count, item and id methods all read from that
 * list.
 */
package com.sydator.tech.utils;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.sydator.tech.service.CustomLogService;

import java.util.ArrayList;

@Deprecated
@Keep
@SuppressWarnings("unused")
public abstract class CustomGroupAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * Built from the constructor's context for subclasses to inflate item views.
     */
    protected LayoutInflater inflater;
    protected ArrayList<T> group = new ArrayList<>();

    public CustomGroupAdapter(Context context) {
        CustomLogService.trace();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return group.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < group.size()) {
            return group.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow items when setGroup reorders or
        // replaces them.
        return position;
    }

    /**
     * Logs a "Deprecated" exception on every call, then copies the array. A null array clears the
     * current list.
     */
    @Deprecated
    public void setGroup(T[] array) {
        CustomLogService.exception(new RuntimeException("Deprecated"));
        if (array != null) {
            ArrayList<T> list = new ArrayList<>(array.length);
            for (T t : array) {
                list.add(t);
            }
            group = list;
        } else {
            group.clear();
        }
        notifyDataSetChanged();
    }

    @NonNull
    public ArrayList<T> getGroup() {
        return new ArrayList<>(group);
    }

    /**
     * A null list clears the current backing list in place. A non-null list is copied, so later
     * changes by the caller do not affect the adapter.
     */
    public void setGroup(@Nullable ArrayList<T> list) {
        if (list != null) {
            group = new ArrayList<>(list);
        } else {
            group.clear();
        }
        notifyDataSetChanged();
    }

}
