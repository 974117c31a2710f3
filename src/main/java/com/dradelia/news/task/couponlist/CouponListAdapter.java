/*
 * Adapter for the coupon list with a single row style. Every position reports view type 0, which
 * is bound to CouponInfoCreator, and it keeps its own list of CouponData items.
 */
package com.dradelia.news.task.couponlist;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.sydator.tech.recycler_creator.ViewCreatorAdapter;

import java.util.ArrayList;

/**
 * 我的优惠券
 * 单一样式
 */
public class CouponListAdapter extends ViewCreatorAdapter {

    private final ArrayList<CouponData> items = new ArrayList<>();

    public CouponListAdapter(@NonNull Activity activity) {
        super(activity);
        // Type 0 is bound to the creator's VIEW_TYPE key, matching the constant returned by
        // getItemViewType.
        bindType(0, CouponInfoViewHolder.CouponInfoCreator.VIEW_TYPE);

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
     * Copies the given items into the internal list; a null argument just empties the list before
     * the redraw.
     */
    public void setItems(ArrayList<CouponData> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }
}
