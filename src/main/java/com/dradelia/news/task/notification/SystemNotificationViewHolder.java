/*
 * Builds and binds one notification row. SystemNotificationViewCreator inflates
 * item_system_notification, stores the title, time, content, detail and root views in a new
 * holder, and tags the root view with that holder so the shared click handler can find the row's
 * item. fillHolder copies the item's title, time and content into the text views and shows the
 * detail view only when the item has a link. Tapping a row opens that link through
 * WeekUtils.openUri.
 */
package com.dradelia.news.task.notification;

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
import com.sydator.tech.utils.ViewUtils;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

public class SystemNotificationViewHolder extends SimpleViewHolder<SystemNotificationItem> {

    private TextView titleView;
    private TextView dateTimeView;
    private TextView contentView;
    private View detailView;
    private View rootView;

    public SystemNotificationViewHolder(Activity host, View rootView) {
        super(host, rootView);
    }

    public static class SystemNotificationViewCreator extends ViewCreator implements View.OnClickListener {

        /**
         * Class name that SystemNotificationAdapter uses as the key when it binds view type 0 to
         * this creator.
         */
        public static final String typeName = SystemNotificationViewCreator.class.getName();
        private final LayoutInflater inflater = DradeLiaApplication.getLayoutInflater();

        @NonNull
        @Override
        public SimpleViewHolder onCreateViewHolder(@NonNull Activity host, @NonNull ViewGroup parent) {
            return createHolder(host, parent);
        }

        @Override
        public void onBindView(@NonNull SimpleViewHolder holder) {
            fillHolder((SystemNotificationViewHolder) holder);
        }

        @NonNull
        public SystemNotificationViewHolder createHolder(@NonNull Activity host, @NonNull ViewGroup container) {
            // attachToRoot is false because the RecyclerView adds the row itself; the container
            // only supplies layout params.
            final View root = inflater.inflate(R.layout.item_system_notification, container, false);
            final SystemNotificationViewHolder holder = new SystemNotificationViewHolder(host, root);
            holder.titleView = (TextView) root.findViewById(R.id.title);
            holder.dateTimeView = (TextView) root.findViewById(R.id.date_time);
            holder.contentView = (TextView) root.findViewById(R.id.content);
            holder.detailView = root.findViewById(R.id.detail);
            holder.rootView = root.findViewById(R.id.root);
            // One creator instance is the listener for every row, so the tapped row is found
            // through the holder tag set below, not through listener state.
            holder.rootView.setOnClickListener(this);
            ViewUtils.setTag(holder.rootView, SystemNotificationViewHolder.class, holder);
            return holder;
        }

        public void fillHolder(@NonNull SystemNotificationViewHolder holder) {
            holder.titleView.setText(holder.data.getTitle());
            holder.dateTimeView.setText(holder.data.getDateTime());
            holder.contentView.setText(holder.data.getContent());
            // Hides the detail indicator for items with an empty link.
            if (WeekUtils.isEmpty(holder.data.getLink())) {
                holder.detailView.setVisibility(View.GONE);
            } else {
                holder.detailView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
            } else {
                SystemNotificationViewHolder holder = (SystemNotificationViewHolder) ViewUtils.getTag(v, SystemNotificationViewHolder.class);
                // A view without a holder tag, or a holder with no item, is ignored.
                if (null != holder && null != holder.data) {
                    WeekUtils.openUri(holder.data.getLink());
                }
                Monitor.onViewClickEnd(null);
            }
        }
    }
}
