/*
 * Fetches the logged-in account's favorite teams and, on success, hands the list to
 * FavoriteManager.setTeams together with the account id captured when the request was built.
 */
package com.dradelia.news.task.favorite;

import android.support.annotation.Nullable;

import com.dradelia.tech.http.SimpleDataRequest;
import com.sydator.tech.service.AccountInfoService;

import java.util.ArrayList;

public class FavoriteListRequest extends SimpleDataRequest<ArrayList<FavoriteItem>> {
    private final String accountId;

    public FavoriteListRequest() {
        path = "favorite/getFavorite";
        params.put("sessionId", AccountInfoService.getSession());
        // Captured at construction, so the result is stored under the account that was current
        // then, not the one current when the reply arrives.
        accountId = AccountInfoService.getId();
    }

    public void requestIfLoggedIn() {
        if (AccountInfoService.isLogin()) {
            send();
        }
    }

    @Override
    public void onRequestCompleted(int statusCode, String message, @Nullable ArrayList<FavoriteItem> teams) {
        onFavoritesLoaded(statusCode, message, teams);
    }

    public void onFavoritesLoaded(int code, String error, @Nullable ArrayList<FavoriteItem> teams) {
        // A failed request or a null list changes nothing, leaving the slots as reload cleared
        // them.
        if ((code == STATUS_SUCCESS) && (teams != null)) {
            FavoriteManager.getInstance().setTeams(accountId, teams);
        }
    }
}
