/*
 * Keeps one popup image, with its link, image address and the day it was last fetched stored in
 * the popup_image_info preferences and mirrored in fields of a single shared instance.
 * checkAndShow starts a PopupRequest on a new day, or else shows the stored popup through
 * PopupImageActivity and then forgets it. onInfoReceived stores a successful result and broadcasts
 * ACTION.
 */
package com.dradelia.news.task.popupimage;

import android.os.Bundle;

import com.dradelia.news.context.UriRouterService;
import com.dradelia.news.model.ImageLink;
import com.dradelia.news.popup.PopupRequest;
import com.dradelia.tech.http.DataResponse;
import com.sydator.tech.utils.CustomPreference;
import com.sydator.tech.utils.DateTimeTools;
import com.sydator.tech.utils.Tools;

public class PopupImageManager {

    public static final String ACTION = PopupImageManager.class.getName() + "BC_REFRESH";
    private static final PopupImageManager INSTANCE = new PopupImageManager();

    private final CustomPreference preference;
    public String link;
    public String imgAddr;

    public int today;
    public int lastDay;

    private PopupImageManager() {
        // State is read from preferences only here, when the singleton is created.
        preference = CustomPreference.get("popup_image_info");

        link = preference.get("link", "");
        imgAddr = preference.get("imgAddr", "");

        lastDay = preference.get("lastDay", 0);
    }

    public static PopupImageManager getInstance() {
        return INSTANCE;
    }

    /**
     * On a new day, clears the stored popup and requests a fresh one; otherwise shows the stored popup once.
     */
    public void checkAndShow() {
        today = DateTimeTools.getDay(System.currentTimeMillis());
        if (today != lastDay) {
            // Only the stored day changes here; the lastDay field changes only on a successful
            // reply, so after a failed request the next check in the same run requests again.
            preference.put("lastDay", today);
            preference.put("link", "");
            preference.put("imgAddr", "");
            new PopupRequest().load();
        } else if (!Tools.isEmpty(link) && !Tools.isEmpty(imgAddr)) {
            Bundle bundle = new Bundle();
            bundle.putString("link", link);
            bundle.putString("imgAddr", imgAddr);
            UriRouterService.startActivity(PopupImageActivity.class, bundle);
            // Cleared in preferences and in memory so the popup shows once.
            preference.put("link", "");
            preference.put("imgAddr", "");
            link = "";
            imgAddr = "";
        }
    }

    public void onInfoReceived(int code, String message, ImageLink imageLink) {
        if (code == DataResponse.STATUS_SUCCESS) {
            // Marked before the broadcast, whose receiver checks the day again at once.
            lastDay = today;
            if (imageLink != null) {
                link = imageLink.getLink();
                imgAddr = imageLink.getImgAddr();
                preference.put("link", link);
                preference.put("imgAddr", imgAddr);
                Tools.sendBroadcast(ACTION);
            }
        }
    }
}
