/*
 * Fetches teams for a given team id from season/teams. On success the list goes to
 * FavoriteListManager.setFavoriteItems; otherwise the server message is shown as a toast. It also
 * defines a refresh broadcast action name built from the class name.
 */
package com.dradelia.news.popup;

import com.dradelia.news.task.favorite.FavoriteItem;
import com.dradelia.news.task.favorite.data.FavoriteListManager;
import com.dradelia.tech.http.SimpleDataRequest;
import com.dradelia.tech.widget.CustomToast;

import java.util.ArrayList;

public class SeasonTeamsRequest extends SimpleDataRequest<ArrayList<FavoriteItem>> {

    /**
     * There is no separator before the suffix, so the value is
     * "com.dradelia.news.popup.SeasonTeamsRequestBC_REFRESH".
     */
    public static final String REFRESH_ACTION = SeasonTeamsRequest.class.getName() + "BC_REFRESH";

    @Override
    public void onRequestCompleted(int retCode, String info, ArrayList<FavoriteItem> data) {
        onTeamsReceived(retCode, info, data);
    }

    public void requestTeams(String id) {
        path = "season/teams";
        // The id is sent under the name teamId.
        params.put("teamId", id);
        send();
    }

    public void onTeamsReceived(int retCode, String info, ArrayList<FavoriteItem> items) {
        if (retCode == STATUS_SUCCESS) {
            FavoriteListManager.getInstance().setFavoriteItems(items);
        } else {
            CustomToast.show(info);
        }
    }
}
