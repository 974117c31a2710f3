/*
 * Requests brief person rankings for one league from info/dataList/person/brief, passing the
 * league id as tabId.
 */
package com.dradelia.news.request.datalist;

import com.dradelia.news.model.sports.Ranking;
import com.dradelia.tech.http.DataRequest;

import java.util.ArrayList;

public class PersonBriefRequest extends DataRequest<ArrayList<Ranking>> {
    public void requestPersonBrief(String leagueId) {
        path = "info/dataList/person/brief";
        params.put("tabId", leagueId);
        send();
    }
}
