/*
 * Builds a request that sets the user's favorite entities from up to two ids, with the session id
 * attached. On success it broadcasts the change and reloads the favorite list.
 */
package com.dradelia.news.popup;

import com.dradelia.news.task.favorite.FavoriteListRequest;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.SimpleDataRequest;
import com.dradelia.tech.widget.CustomToast;
import com.sydator.tech.service.AccountInfoService;

public class SetFavoriteRequest extends SimpleDataRequest<Object> {
    public final String firstEntityId;
    public final String secondEntityId;

    /**
     * Only fills the path and parameters; the caller must send it.
     */
    public SetFavoriteRequest(String id1, String id2) {
        path = "favorite/setFavorite";
        params.put("sessionId", AccountInfoService.getSession());

        firstEntityId = id1;
        secondEntityId = id2;

        // Empty ids are dropped: ("12","34") sends "12,34", ("","34") sends "34", and two empty
        // ids send no entityIds at all.
        if (WeekUtils.notEmpty(id1) && WeekUtils.notEmpty(id2)) {
            params.put("entityIds", id1 + "," + id2);
        } else if (WeekUtils.notEmpty(id1)) {
            params.put("entityIds", id1);
        } else if (WeekUtils.notEmpty(id2)) {
            params.put("entityIds", id2);
        }

    }

    @Override
    public void onRequestCompleted(int retCode, String info, Object data) {

        if (retCode == STATUS_SUCCESS) {

            WeekUtils.sendBroadcast("action.SET_FAVORITE");

            new FavoriteListRequest().requestIfLoggedIn();

        } else {
            // On failure it broadcasts the close-loading-dialog action and then shows the server
            // message.
            WeekUtils.sendBroadcast("action.CLOSE_LOADING_DIALOG");
            CustomToast.show(info);
        }
    }
}
