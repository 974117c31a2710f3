/*
 * Holds the notification list, its paging cursor and the refresh, load-more and error flags behind
 * the notification screen. refresh and loadMore each set their flag and send a
 * SystemNotificationRequest, and they ignore calls while a request of the same kind is pending.
 * The request hands its reply to handleResult, which updates the list, cursor and flags and then
 * broadcasts REFRESH_ACTION. Listeners read the state through the getters and call showError to
 * toast and clear the last failure message.
 */
package com.dradelia.news.task.notification;

import android.support.annotation.Nullable;

import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.DataResponse;
import com.dradelia.tech.widget.CustomToast;

import java.util.ArrayList;

public class SystemNotificationRepository {

    public static final String REFRESH_ACTION = SystemNotificationRepository.class.getName() + "BC_REFRESH";

    private boolean refreshing;
    private boolean loadingMore;

    private boolean hasError;
    private boolean noMoreData;

    private String errorMessage;

    private final ArrayList<SystemNotificationItem> items = new ArrayList<>();

    /**
     * Cursor for loadMore: the id of the last kept item after a successful reply, or null before
     * the first reply or when the list ends up empty.
     */
    private String lastId;

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean hasError() {
        return hasError;
    }

    public boolean hasNoMoreData() {
        return noMoreData;
    }

    public ArrayList<SystemNotificationItem> getItems() {
        return items;
    }

    public void showError() {
        CustomToast.show(errorMessage);
        errorMessage = null;
    }

    public void refresh() {
        if (refreshing) {
            return;
        }

        refreshing = true;
        // A null cursor makes handleResult treat the reply as a refresh.
        new SystemNotificationRequest(this, null).send();
    }

    public void loadMore() {
        if (loadingMore) {
            return;
        }

        loadingMore = true;
        new SystemNotificationRequest(this, lastId).send();
    }

    /**
     * lastId is the cursor the request was sent with. An empty cursor marks a refresh reply, and a
     * non-empty cursor marks the pending load-more reply. Each flag is cleared only by its own
     * reply, and a reply with a cursor other than the current one leaves the list untouched.
     */
    public void handleResult(String lastId,
                             int code,
                             String message,
                             @Nullable ArrayList<SystemNotificationItem> items) {
        if (WeekUtils.isEmpty(lastId)) {
            this.refreshing = false;
        }

        if (WeekUtils.notEmpty(lastId) || WeekUtils.equals(this.lastId, lastId)) {
            this.loadingMore = false;
        }

        if (code == DataResponse.STATUS_SUCCESS) {
            // A refresh reply resets the cursor to its own empty value, so the equality check
            // below accepts it and the new page replaces the old list.
            if (WeekUtils.isEmpty(lastId)) {
                this.lastId = lastId;
                this.items.clear();
            }

            if (WeekUtils.equals(this.lastId, lastId)) {
                if (items == null) {
                    this.noMoreData = true;
                } else {
                    this.items.addAll(items);
                    this.noMoreData = items.size() == 0;
                }
            }

            // drop trailing items without an id; the last remaining id is the cursor for loading more
            String realLastId = null;
            // Example: for items a, b, an item with an empty id, then a null item, the null item
            // and the empty-id item are removed, and b stops the loop and becomes lastId.
            while (this.items.size() > 0) {
                SystemNotificationItem systemNotificationItem = this.items.get(this.items.size() - 1);
                if (systemNotificationItem != null) {
                    realLastId = systemNotificationItem.getId();
                }

                if (WeekUtils.notEmpty(realLastId)) {
                    break;
                }

                this.items.remove(this.items.size() - 1);
            }

            this.lastId = realLastId;

            if (this.items.size() == 0) {
                this.noMoreData = true;
            }

            this.hasError = false;
            this.errorMessage = null;
        } else {
            // On failure the list and cursor stay as they were; the message waits for showError.
            this.errorMessage = message;
            this.hasError = true;
        }

        WeekUtils.sendBroadcast(REFRESH_ACTION);
    }
}
