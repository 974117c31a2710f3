/*
 * Sends a parameterless request to favorite/getEntityList whose result type is a list of favorite
 * groups.
 */
package com.dradelia.news.popup;

import com.dradelia.news.model.FavoriteGroup;
import com.dradelia.tech.http.DataRequest;

import java.util.ArrayList;

public class FavoriteEntityListRequest extends DataRequest<ArrayList<FavoriteGroup>> {
    public void requestEntityList() {
        path = "favorite/getEntityList";
        send();
    }
}
