/*
 * Keeps one list of items for paged loading at both ends: addList appends a page, addListAtTop
 * prepends one, and setList replaces everything. Each call sets a no-more-data flag from whether
 * the page was empty, and each flag set touches that end's Stamp. The ItemAdapter gives the id of
 * the first or last item, so the next page can be asked for relative to that item.
 */
package com.dradelia.news.utils;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

@Keep
public class LoadMoreListAgent<T> {
    private final ArrayList<T> list = new ArrayList<>();
    private final Stamp stamp = new Stamp();
    private final Stamp stampAtTop = new Stamp();
    @NonNull
    private final ItemAdapter<T> itemAdapter;
    /**
     * Starts true, so no top load is offered before data arrives; setList clears it when given a
     * non-empty list.
     */
    private boolean noMoreDataAtTop = true;
    private boolean noMoreData = false;

    /**
     * Counts items prepended since the last setList; 10 items followed by a top page of 3 leave it
     * at 3 and the list at 13.
     */
    private int dataCountAtTop = 0;

    @Keep
    public interface ItemAdapter<T> {
        String getItemId(T item);
    }

    public LoadMoreListAgent(@NonNull ItemAdapter<T> itemAdapter) {
        this.itemAdapter = itemAdapter;
        stamp.touch();
        stampAtTop.touch();
    }

    public boolean isNoMoreDataAtTop() {
        return noMoreDataAtTop;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public void setNoMoreDataAtTop(boolean b) {
        noMoreDataAtTop = b;
        stampAtTop.touch();
    }

    public void setNoMoreData(boolean b) {
        noMoreData = b;
        stamp.touch();
    }

    private int addList(int type, ArrayList<T> list) {
        int _s;
        // An empty agent treats a page at either end as the first one, so both flags are reset and
        // a top page is not counted in dataCountAtTop.
        if (this.list.size() == 0) {
            _s = setList(list);
        } else {
            boolean b = (list == null || list.size() <= 0);
            if (type < 0) {
                if (!b) {
                    this.list.addAll(0, list);
                    dataCountAtTop+=list.size();
                }
                setNoMoreDataAtTop(b);
            } else {
                if (!b) {
                    this.list.addAll(list);
                }
                setNoMoreData(b);
            }
            _s = this.list.size();
        }
        return _s;
    }

    public int setList(@Nullable ArrayList<T> list) {
        this.list.clear();
        dataCountAtTop = 0;
        if (list == null || list.size() == 0) {
            setNoMoreData(true);
            setNoMoreDataAtTop(true);
        } else {
            setNoMoreData(false);
            setNoMoreDataAtTop(false);
            this.list.addAll(list);
        }
        return this.list.size();
    }

    public int addList(ArrayList<T> list) {
        return addList(1, list);
    }

    public int addListAtTop(ArrayList<T> list) {
        return addList(-1, list);
    }

    private String getItemId(int type) {
        int size = list.size();
        String id = "";
        if (size > 0) {
            if(type < 0) {
                id = itemAdapter.getItemId(list.get(0));
            } else {
                id = itemAdapter.getItemId(list.get(size - 1));
            }
        }
        return id;
    }

    public String getItemId() {
        return getItemId(1);
    }

    public String getItemIdAtTop() {
        return getItemId(-1);
    }

    public ArrayList<T> getList() {
        // Returns the agent's own list, so changes made through it alter what the agent holds.
        return list;
    }

    public int getDataCountAtTop() {
        return dataCountAtTop;
    }
}
