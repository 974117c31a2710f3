/*
 * Requests the table for one league from info/dataList/table, sending the league id under the
 * tabId parameter.
 */
package com.dradelia.news.request.datalist;

import com.dradelia.news.model.sports.Competition;
import com.dradelia.tech.http.DataRequest;

public class DataListTableRequest extends DataRequest<Competition> {
    public void requestTable(String leagueId) {
        params.put("tabId", leagueId);
        path = "info/dataList/table";
        send();
    }
}
