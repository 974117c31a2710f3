/*
 * Renders one coupon row. The nested creator inflates the row layout and stores its views in the
 * holder. It then binds the coupon's status and type to background, colours, status text, an
 * expiry hint and a description. The status view carries its holder as a tag, so one shared click
 * listener can find the row's coupon and open its URL, but only when the status is 1.
 */
package com.dradelia.news.task.couponlist;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.recycler_creator.SimpleViewHolder;
import com.sydator.tech.recycler_creator.ViewCreator;
import com.sydator.tech.utils.DateTimeTools;
import com.sydator.tech.utils.ViewUtils;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

/**
 * 我的优惠券
 */
public class CouponInfoViewHolder extends SimpleViewHolder<CouponData> {

    /**
     * These are filled in by createHolder after construction, not by the constructor.
     */
    private TextView amountView;
    private TextView descView;
    private TextView amountTipsView;
    private TextView expiredTipsView;
    private TextView statusView;

    public CouponInfoViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    public static class CouponInfoCreator extends ViewCreator implements View.OnClickListener {
        public static final String VIEW_TYPE = CouponInfoCreator.class.getName();
        /**
         * One inflater, taken from the application, is reused for every row this creator builds.
         */
        private final LayoutInflater inflater = DradeLiaApplication.getLayoutInflater();

        @Override
        public void onBindView(@NonNull SimpleViewHolder holder) {
            bindHolder((CouponInfoViewHolder) holder);
        }

        @NonNull
        @Override
        public SimpleViewHolder onCreateViewHolder(@NonNull Activity activity, @NonNull ViewGroup parent) {
            return createHolder(activity, parent);
        }

        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
            } else {
                // Looks up the row through the tag set in createHolder; with no tag the click does
                // nothing.
                CouponInfoViewHolder holder = ViewUtils.getTag(v, CouponInfoViewHolder.class);

                // status 1: useable
                if (holder != null && holder.data.getStatus() == 1) {
                    WeekUtils.openUri(holder.data.getUrl());
                }
                Monitor.onViewClickEnd(null);
            }
        }

        @NonNull
        public CouponInfoViewHolder createHolder(@NonNull Activity activity, @NonNull ViewGroup parent) {
            View layout = inflater.inflate(R.layout.item_coupon_list, parent, false);
            CouponInfoViewHolder holder = new CouponInfoViewHolder(activity, layout);

            holder.amountView = (TextView) layout.findViewById(R.id.amount);
            holder.descView = (TextView) layout.findViewById(R.id.coupon_desc);
            holder.amountTipsView = (TextView) layout.findViewById(R.id.amount_tips);
            holder.expiredTipsView = (TextView) layout.findViewById(R.id.expired_tips);
            holder.statusView = (TextView) layout.findViewById(R.id.status_tips);
            holder.statusView.setOnClickListener(this);
            // Links the status view back to its holder, because this creator is the click listener
            // for every row.
            ViewUtils.setTag(holder.statusView, holder);

            return holder;
        }

        public void bindHolder(@NonNull CouponInfoViewHolder holder) {
            CouponData data = holder.data;

            // Defaults for a status outside 1 to 5: statusText stays null, the row is styled
            // unusable, and no expiry hint is shown.
            boolean isUseable = false;
            boolean isDateRange = false;
            boolean isShowExpiredTips = false;
            String statusText = null;

            // Status 1 is usable and gets the expiry hint, status 2 shows a start-to-end date
            // range, and statuses 3 to 5 only change the status text.
            switch (data.getStatus()) {
                case 1:
                    isUseable = true;
                    isShowExpiredTips = true;
                    statusText = WeekUtils.getFormattedString(R.string.coupon_list_status_tips_useable);
                    break;
                case 2:
                    isDateRange = true;
                    statusText = WeekUtils.getFormattedString(R.string.coupon_list_status_tips_wait);
                    break;
                case 3:
                    statusText = WeekUtils.getFormattedString(R.string.coupon_list_status_tips_expired);
                    break;
                case 4:
                    statusText = WeekUtils.getFormattedString(R.string.coupon_list_status_tips_use_out);
                    break;
                case 5:
                    statusText = WeekUtils.getFormattedString(R.string.coupon_list_status_tips_invalid);
                    break;
            }

            if (isUseable) {
                holder.itemView.setBackground(WeekUtils.getDrawableById(R.drawable.coupon_useable));
                holder.statusView.setTextColor(WeekUtils.getColorById(R.color.custom_red));
            } else {
                holder.itemView.setBackground(WeekUtils.getDrawableById(R.drawable.coupon_unuseable));
                holder.statusView.setTextColor(WeekUtils.getColorById(R.color.custom_text_dark_gray));
            }

            holder.statusView.setText(statusText);

            if (isShowExpiredTips) {
                // Both times go through DateTimeTools.getDay and the hint uses their difference.
                int endDay = DateTimeTools.getDay(data.getEndTime());
                int toDay = DateTimeTools.getDay(System.currentTimeMillis());

                // Worked numbers: a difference of 0 or less shows "today", 1 shows "tomorrow", 2
                // shows "day after tomorrow", 3 to 7 show the count (for example 5), and 8 or more
                // hides the hint.
                if (endDay - toDay <= 0) {
                    holder.expiredTipsView.setVisibility(View.VISIBLE);
                    holder.expiredTipsView.setText(WeekUtils.getFormattedString(R.string.coupon_list_expired_today));
                } else if (endDay - toDay == 1) {
                    holder.expiredTipsView.setVisibility(View.VISIBLE);
                    holder.expiredTipsView.setText(WeekUtils.getFormattedString(R.string.coupon_list_expired_tomorrow));
                } else if (endDay - toDay == 2) {
                    holder.expiredTipsView.setVisibility(View.VISIBLE);
                    holder.expiredTipsView.setText(WeekUtils.getFormattedString(R.string.coupon_list_expired_day_after_tomorrow));
                } else if (endDay - toDay <= 7) {
                    holder.expiredTipsView.setVisibility(View.VISIBLE);
                    holder.expiredTipsView.setText(WeekUtils.getFormattedString(R.string.coupon_list_expired_days_later, endDay - toDay));
                } else {
                    // Hiding explicitly matters because holders are reused, and a recycled view
                    // may still show an earlier row's hint.
                    holder.expiredTipsView.setVisibility(View.GONE);
                }

            } else {
                holder.expiredTipsView.setVisibility(View.GONE);
            }

            // The description is built line by line: the title, then the description (each only
            // when non-empty), then the date text. For status 2 with title "A" and no description
            // this gives "A\n" + start + separator + end; other statuses show the end date only.
            String desc = "";
            if (WeekUtils.notEmpty(data.getTitle())) {
                desc += (data.getTitle() + "\n");
            }
            if (WeekUtils.notEmpty(data.getDescription())) {
                desc += (data.getDescription() + "\n");
            }
            if (isDateRange) {
                desc += (DateTimeTools.parse(data.getStartTime(), "yyyy-MM-dd") + WeekUtils.getFormattedString(R.string.coupon_list_expired_days_from_to) +
                        DateTimeTools.parse(data.getEndTime(), "yyyy-MM-dd"));
            } else {
                desc += (WeekUtils.getFormattedString(R.string.coupon_list_expired_days_to) + DateTimeTools.parse(data.getEndTime(), "yyyy-MM-dd"));
            }

            holder.amountView.setText(String.valueOf(data.getAmount()));
            holder.descView.setText(desc);

            // Type 2 shows the remaining value, in red only when the coupon is usable; type 1
            // always shows the minimum spend in grey.
            if (data.getCouponType() == 2) {
                if (isUseable) {
                    holder.amountTipsView.setTextColor(WeekUtils.getColorById(R.color.custom_red));
                } else {
                    holder.amountTipsView.setTextColor(WeekUtils.getColorById(R.color.custom_text_dark_gray));
                }
                holder.amountTipsView.setText(WeekUtils.getFormattedString(R.string.coupon_list_shengyu_tips, data.getRemaining()));
            } else if (data.getCouponType() == 1) {
                holder.amountTipsView.setTextColor(WeekUtils.getColorById(R.color.custom_text_dark_gray));
                holder.amountTipsView.setText(WeekUtils.getFormattedString(R.string.coupon_list_manjian_tips, data.getMinSpend()));
            } else {
                // Clears the tip so a recycled row does not keep text from an earlier coupon.
                holder.amountTipsView.setText(null);
            }
        }
    }
}
