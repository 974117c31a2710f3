/*
 * Requests one person's ranking detail in a league, sending the league id as tabId and the person
 * id as rankId.
 */
package com.dradelia.news.request.datalist;

import com.dradelia.news.model.sports.Ranking;
import com.dradelia.tech.http.DataRequest;

public class PersonDetailRequest extends DataRequest<Ranking> {
    public void requestPersonDetail(String leagueId, String personId) {
        path = "info/dataList/person/detail";
        params.put("tabId", leagueId);
        params.put("rankId", personId);
        send();
    }
}
