/*
 * Loads the popup image link from the popup path and forwards every completion, success or
 * failure, unchanged to the PopupImageManager singleton.
 */
package com.dradelia.news.popup;

import com.dradelia.news.model.ImageLink;
import com.dradelia.news.task.popupimage.PopupImageManager;
import com.dradelia.tech.http.SimpleDataRequest;

public class PopupRequest extends SimpleDataRequest<ImageLink> {
    /**
     * Routed through onPopupReceived, which a subclass can override.
     */
    @Override
    public void onRequestCompleted(int retCode, String info, ImageLink data) {
        onPopupReceived(retCode, info, data);
    }

    public void load() {
        path = "popup";
        send();
    }

    public void onPopupReceived(int retCode, String info, ImageLink link) {
        PopupImageManager.getInstance().onInfoReceived(retCode, info, link);
    }
}
