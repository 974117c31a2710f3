/*
 * Requests one page of the news list for a named host, sending the name as hostName and the page
 * number as a decimal string.
 */
package com.dradelia.news.popup;

import com.dradelia.news.model.NewsList;
import com.dradelia.tech.http.DataRequest;

public class NewsListRequest extends DataRequest<NewsList> {
    public void requestNews(String name, int pageNum) {
        path = "news/api/v1/list";

        params.put("hostName", name);
        params.put("pageNum", String.valueOf(pageNum));

        send();
    }
}
