/*
 * Shows the list of system notifications with pull-to-refresh and load-more, and draws whatever
 * SystemNotificationRepository holds. Refresh and load-more gestures call the repository, which
 * sends a request and broadcasts REFRESH_ACTION after each reply. The filter added in addFilters
 * then redraws through updateViews and shows any pending error toast. updateViews sets the refresh
 * and footer indicators from the repository flags, copies the items into the adapter and records
 * the first item's id with NoticeCountManager. onStart also calls updateViews, so the screen
 * matches the repository whenever it becomes visible.
 */
package com.dradelia.news.task.notification;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.dradelia.news.R;
import com.dradelia.news.task.mine.NoticeCountManager;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.refresh.EmptyOrErrorView;
import com.dradelia.tech.widget.CustomTitleLayout;
import com.sydator.tech.app.v7.BaseActivity;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.refresh.LoadMoreRecyclerView;
import com.sydator.tech.refresh.NestedRefreshLayout;
import com.sydator.tech.refresh.OnLoadMoreListener;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

/**
 * 系统通知页
 */
public class SystemNotificationActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Owned by this activity alone; its items, flags and cursor outlive onStart calls, so
     * returning to the screen redraws the list already loaded.
     */
    private final SystemNotificationRepository data = new SystemNotificationRepository();
    private final SystemNotificationAdapter adapter = new SystemNotificationAdapter(this);
    private NestedRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_system_notification);
        CustomTitleLayout titleLayout = (CustomTitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(WeekUtils.getFormattedString(R.string.system_notification, new Object[0]));
        titleLayout.setLeftBtn(R.drawable.icon_back);
        // The back arrow is handled by BackClickListener, which is attached to the whole title
        // layout rather than routed through this activity's own onClick.
        titleLayout.setOnClickListener(new BackClickListener());
        refreshLayout = (NestedRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.addOnRefreshListener(new RefreshListener());
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setOnCreateEmptyViewListener(new EmptyViewListener());
        recyclerView.setOnLoadMoreListener(new LoadMoreListener());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateViews();
    }

    @Override
    protected void addFilters() {
        addFilter(SystemNotificationRepository.REFRESH_ACTION, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle bundle) {
                // Redraw first, then toast: showError consumes errorMessage, which a failed reply
                // sets and a successful reply clears.
                updateViews();
                data.showError();
                return true;
            }
        });

    }

    @Override
    @TransformedDCSDK
    public void onClick(View v) {
        // When Monitor.onViewClick returns true the id switch is skipped; on both paths
        // Monitor.onViewClickEnd is called afterwards.
        if (Monitor.onViewClick(v)) {
            Monitor.onViewClickEnd(null);
        } else {
            switch (v.getId()) {
                case R.drawable.icon_back:
                    finish();
                    break;
                default:
                    break;
            }
            Monitor.onViewClickEnd(null);
        }
    }

    private void updateViews() {
        // The refresh spinner stops only when no refresh request is pending, so a broadcast caused
        // by a load-more reply leaves a running refresh indicator alone.
        if (!data.isRefreshing()) {
            refreshLayout.finish();
        }

        // Footer state in priority order: a pending load-more gets plain finish, an error or
        // exhausted data both get the no-more-data footer, and otherwise the footer is reset so
        // more can load.
        if (data.isLoadingMore()) {
            recyclerView.finish();
        } else if (data.hasError()) {
            recyclerView.finishWithNoMoreData();
        } else if (data.hasNoMoreData()) {
            recyclerView.finishWithNoMoreData();
        } else {
            recyclerView.finish();
        }

        // The adapter copies the list into its own, so later changes to the repository's list do
        // not reach the rows until the next call.
        adapter.setItems(data.getItems());

        // The first item's id is saved as the last message id; an empty list or a null first entry
        // saves nothing.
        if (data.getItems().size() > 0) {
            SystemNotificationItem systemNotificationItem = data.getItems().get(0);
            if (systemNotificationItem != null) {
                NoticeCountManager.getInstance().saveLastMessageId(systemNotificationItem.getId());
            }
        }

    }

    private class RefreshListener implements NestedRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(NestedRefreshLayout refreshLayout) {
            data.refresh();
        }
    }

    private class LoadMoreListener implements OnLoadMoreListener {

        @Override
        public void onLoadMore(View view) {
            data.loadMore();
        }
    }

    private class EmptyViewListener implements LoadMoreRecyclerView.OnCreateEmptyViewListener {
        @NonNull
        @Override
        public View onCreateEmptyView(@NonNull View baseView, boolean error) {
            // Only the plain empty state gets the empty-message logo and the no-notification text;
            // error views and views of other types are returned unchanged.
            if (!error && baseView instanceof EmptyOrErrorView) {
                EmptyOrErrorView emptyOrErrorView = (EmptyOrErrorView) baseView;
                emptyOrErrorView.setImageDrawable(WeekUtils.getDrawableById(R.drawable.logo_empty_message));
                emptyOrErrorView.setTips(WeekUtils.getFormattedString(R.string.no_notification, new Object[0]));
            }
            return baseView;
        }
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
            } else {
                switch (v.getId()) {
                    case R.drawable.icon_back:
                        finish();
                        break;
                    default:
                        break;
                }
                Monitor.onViewClickEnd(null);
            }
        }
    }
}
