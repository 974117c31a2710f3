package com.dradelia.news.task.mine;

import com.sydator.tech.utils.CustomPreference;

/**
 * Keeps the id of the newest system notification seen, in the app's preferences.
 */
public class NoticeCountManager {

    private static final NoticeCountManager INSTANCE = new NoticeCountManager();

    private final CustomPreference preference = CustomPreference.get();

    private NoticeCountManager() {
    }

    public static NoticeCountManager getInstance() {
        return INSTANCE;
    }

    public void saveLastMessageId(String id) {
        preference.put("notice_last_message_id", id);
    }
}
