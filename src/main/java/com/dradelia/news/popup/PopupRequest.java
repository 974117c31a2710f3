package com.dradelia.news.popup;

import com.dradelia.news.model.ImageLink;
import com.dradelia.news.task.popupimage.PopupImageManager;
import com.dradelia.tech.http.SimpleDataRequest;

public class PopupRequest extends SimpleDataRequest {
    @Override
    public void onRequestCompleted(int retCode, String info, Object data) {
        onPopupReceived(retCode, info, (ImageLink) data);
    }

    public void load() {
        path = "popup";
        send();
    }

    /**
     * Every result, failures included, is forwarded, so PopupImageManager handles a non-success
     * retCode.
     */
    public void onPopupReceived(int retCode, String info, ImageLink link) {
        PopupImageManager.getInstance().onInfoReceived(retCode, info, link);
    }
}
