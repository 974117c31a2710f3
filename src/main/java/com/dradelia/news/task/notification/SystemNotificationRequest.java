/*
 * Fetches one page of notifications from user/notice/getNoticeList and sends the cursor and the
 * current session id as parameters. When the reply arrives, onRequestCompleted passes it through
 * deliver to the owning repository's handleResult. Along with the reply goes the cursor this
 * request was created with, so the repository can tell refresh replies from load-more replies and
 * spot replies whose cursor is no longer current.
 */
package com.dradelia.news.task.notification;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dradelia.tech.http.SimpleDataRequest;
import com.sydator.tech.service.AccountInfoService;

import java.util.ArrayList;

public class SystemNotificationRequest extends SimpleDataRequest<ArrayList<SystemNotificationItem>> {

    @NonNull
    private final SystemNotificationRepository owner;
    private final String lastId;

    public SystemNotificationRequest(@NonNull SystemNotificationRepository owner, String lastId) {
        this.owner = owner;
        this.lastId = lastId;

        path = "user/notice/getNoticeList";
        params.put("lastId", lastId);
        params.put("sessionId", AccountInfoService.getSession());
    }

    @Override
    public void onRequestCompleted(int code, String message, @Nullable ArrayList<SystemNotificationItem> data) {
        ArrayList<SystemNotificationItem> systemNotificationItems = (ArrayList<SystemNotificationItem>) data;
        deliver(code, message, systemNotificationItems);
    }

    public void deliver(int code,
                        String message,
                        @Nullable ArrayList<SystemNotificationItem> items) {
        owner.handleResult(lastId, code, message, items);
    }
}
