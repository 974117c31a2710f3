/*
 * Single shared store for the home page match list. refresh starts a HallMatchRequest, whose
 * result comes back through update. update replaces the list and type, then calls
 * WeekUtils.sendBroadcast with REFRESH_ACTION. Views read getMatches and getListType, and an error
 * message from the last update is held until showMessage shows and clears it.
 */
package com.dradelia.news.task.homepage.hallmatch;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dradelia.data_cache.MatchInfo;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.widget.CustomToast;

import java.util.ArrayList;

public class HallMatchManager {
    public static final String REFRESH_ACTION = HallMatchManager.class.getName() + "BC_REFRESH";
    /** 常规样式 */
    public static final int LIST_NORMAL = 0;
    /** 简洁样式 */
    public static final int LIST_COMPACT = 1;

    private static final HallMatchManager INSTANCE = new HallMatchManager();

    public static HallMatchManager getInstance() {
        return INSTANCE;
    }

    /**
     * getMatches returns this same list object, which is cleared and refilled in place, so a
     * caller holding it sees each update.
     */
    private final ArrayList<MatchInfo> matches = new ArrayList<>();
    private int listType;
    private String message;

    private HallMatchManager() {

    }

    @NonNull
    public ArrayList<MatchInfo> getMatches() {
        return matches;
    }

    public int getListType() {
        return listType;
    }

    public void showMessage() {
        CustomToast.show(message);
        message = null;
    }

    public void refresh() {
        new HallMatchRequest().load();
    }

    public void update(String errorMessage, @Nullable HallMatchResponse hallMatchResponse) {
        // The message is stored even without a response, but the list, type and broadcast change
        // only when a response arrives.
        this.message = errorMessage;
        if (hallMatchResponse != null) {
            // Type 1 selects the compact style; any other value, including a type absent from the
            // reply and left at 0, selects normal.
            this.listType = hallMatchResponse.getType() == 1 ? LIST_COMPACT : LIST_NORMAL;
            matches.clear();
            matches.addAll(hallMatchResponse.getList());
            WeekUtils.sendBroadcast(REFRESH_ACTION);
        }
    }
}
