/*
 * Keeps one match list per tab id together with its loading, failure and paging state, shared
 * through getInstance. requestPage marks one end as loading and sends a MatchListRequest.
 * onRequestResult later merges the result, clears the flag and broadcasts REFRESH_ACTION, and the
 * fragment answers by reading the list and flags back. The focus position used to jump to today is
 * recomputed lazily after each successful load.
 */
package com.dradelia.news.task.matchlist;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dradelia.data_cache.MatchInfo;
import com.dradelia.news.utils.LoadMoreListAgent;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.publicservice.CacheService;
import com.dradelia.tech.http.DataResponse;
import com.dradelia.tech.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchListStore {
    private final String tabId;
    private final boolean paged;
    private final LoadMoreListAgent<MatchInfo> listAgent = new LoadMoreListAgent<>(
            new MatchIdItemAdapter());
    private boolean loadingBottom = false;
    private boolean loadingTop = false;
    private boolean failed = false;
    private int focusIndex = 0;
    /**
     * Set after every successful load, so getFocusPosition rescans only once per change.
     */
    private boolean indexDirty = true;
    /**
     * Error text from the last failed request; it is shown once by showPendingToast and cleared on
     * success.
     */
    private String pendingToast;

    private MatchListStore(String tabId){
        this.tabId = tabId;
        paged = isPagedTab(tabId);
        listAgent.setNoMoreData(false);
        // Top loading starts closed while bottom loading is open.
        listAgent.setNoMoreDataAtTop(true);
    }

    // direction > 0 loads below the given item, otherwise above it
    public void requestPage(String itemId, int direction){
        // Each end has its own flag, so one top and one bottom request can run together. A repeat
        // for the same end is dropped until onRequestResult clears that flag.
        if(direction > 0){
            if(loadingBottom) {
                return;
            }else{
                loadingBottom = true;
            }
        }else{
            if(loadingTop) {
                return;
            }else{
                loadingTop = true;
            }
        }
        new MatchListRequest(tabId, itemId, direction).fetch();
    }

    public void showPendingToast(){
        if(WeekUtils.notEmpty(pendingToast)) {
            CustomToast.show(pendingToast);
        }
        pendingToast = null;
    }

    public boolean isLoadingBottom() {
        return loadingBottom;
    }

    public boolean isLoadingTop() {
        return loadingTop;
    }

    public boolean hasFailed() {
        return failed;
    }

    public int getFocusPosition(){
        if(indexDirty){
            focusIndex = findFocusIndex();
            indexDirty = false;
        }
        return focusIndex;
    }

    // Last match with status "6", else the first index of the list
    private int findFocusIndex(){
        // Walking backward, result follows the current index, so with no matching status it ends
        // at 0. For example, with matching items at 2 and 4 it returns 4. An empty list never
        // enters the loop and returns -1, which the fragment treats as nothing to scroll to.
        int result = -1;
        ArrayList<MatchInfo> matches = listAgent.getList();
        for(int i = matches.size() - 1; i >= 0; i--){
            MatchInfo match = matches.get(i);
            if(match != null && MatchInfo.STATUS_END.equals(match.getMatchStatus())){
                result = i;
                break;
            }
            result = i;
        }
        if(result < 0){
            result = matches.size() - 1;
        }
        return result;
    }

    @NonNull public LoadMoreListAgent<MatchInfo> getListAgent() {
        return listAgent;
    }

    private static class MatchIdItemAdapter implements LoadMoreListAgent.ItemAdapter<MatchInfo>{
        @Override
        public String getItemId(MatchInfo item) {
            return item != null ? item.getMatchId() : null;
        }
    }

    public void onRequestResult(int result, String tips, ArrayList<MatchInfo> matches,
                                String lastId, int direction){
        if(result == DataResponse.STATUS_SUCCESS){
            if(matches != null) {
                for (MatchInfo match : matches) {
                    CacheService.getInstance().updateCache(match);
                }
            }
            // An empty anchor means a full load that replaces the list.
            if(WeekUtils.isEmpty(lastId)) {
                listAgent.setList(matches);
            }else{
                // A page is merged only if its anchor is still the current edge item, so a page
                // fetched before the list was replaced or extended is dropped.
                if(direction < 0) {
                    if(WeekUtils.equals(lastId,
                            listAgent.getItemIdAtTop())) {
                        listAgent.addListAtTop(matches);
                    }
                }else{
                    if(WeekUtils.equals(lastId,
                            listAgent.getItemId())) {
                        listAgent.addList(matches);
                    }
                }
            }
            // Non-paged tabs close both ends after every load.
            if(!paged){
                listAgent.setNoMoreDataAtTop(true);
                listAgent.setNoMoreData(true);
            }
            indexDirty = true;
            pendingToast = null;
            failed = false;
        }else{
            // A failure keeps the current list, and the fragment shows these tips after the
            // broadcast.
            pendingToast = tips;
            failed = true;
        }
        // Direction 0 counts as top here, so full reloads also clear loadingTop.
        if(direction > 0) {
            loadingBottom = false;
        }else{
            loadingTop = false;
        }
        Bundle data = new Bundle();
        data.putString("tabId", tabId);
        // Sent on both success and failure, so the fragment always leaves its loading state.
        WeekUtils.sendBroadcast(REFRESH_ACTION, data);
    }

    /**
     * Entries are never removed, so once created each tab's store lasts as long as the process.
     */
    private static final HashMap<String, MatchListStore> instances = new HashMap<>();

    @NonNull
    public static MatchListStore getInstance(@NonNull String tabId){
        MatchListStore instance = instances.get(tabId);
        if(instance == null){
            instance = new MatchListStore(tabId);
            instances.put(tabId, instance);
        }
        return instance;
    }

    public final static String REFRESH_ACTION = MatchListStore.class.getName() + "BC_REFRESH";

    final static String MATCH_MY_FOLLOW = "myfollow";

    public static boolean isPagedTab(String tabId){
        return !MATCH_MY_FOLLOW.equals(tabId);
    }

}
