/*
 * Singleton state for the head-to-head view. refresh compares the selected team and stored visit
 * team id with the last requested pair and starts a TeamVsRequest only when either differs.
 * onTeamInfoResult stores a successful reply and persists the default visit team's id, name and
 * logo in preferences, or keeps the error message for later. It broadcasts ACTION_REFRESH in both
 * cases. Host name and logo come from FavoriteManager; visit name and logo come from preferences.
 */
package com.dradelia.news.task.favorite.data;

import android.support.annotation.NonNull;

import com.dradelia.news.model.MatchDetail;
import com.dradelia.news.popup.TeamVsRequest;
import com.dradelia.news.task.favorite.FavoriteManager;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.DataResponse;
import com.dradelia.tech.widget.CustomToast;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.utils.CustomPreference;

public class FavoriteDataManager {

    public static final String ACTION_REFRESH = FavoriteDataManager.class.getName() + "BC_REFRESH";

    /**
     * Package-visible so ChooseVsTeamActivity reads and the adapter's selection shares the same
     * key.
     */
    static final String PRE_KEY_VISIT_TEAM_ID = "favorite_visit_team_id";
    private static final String PRE_KEY_VISIT_TEAM_NAME = "FAVORITE_VISIT_TEAM_IDfavorite_visit_team_name";
    private static final String PRE_KEY_VISIT_TEAM_LOGO = "favorite_visit_team_logo";

    private static final FavoriteDataManager INSTANCE = new FavoriteDataManager();
    public static FavoriteDataManager getInstance() {
        return INSTANCE;
    }
    private final CustomPreference preferences;
    private FavoriteDataManager() {
        preferences = CustomPreference.get();
    }

    /**
     * lastTeamId and lastVisitTeamId hold the pair most recently requested and are used to skip
     * repeat requests.
     */
    private String lastTeamId;
    private String lastVisitTeamId;
    private String pendingErrorMessage;
    @NonNull
    private MatchDetail visitTeamInfo = new MatchDetail();

    public void refresh() {
        if(!AccountInfoService.isLogin()) {
            return;
        }

        String currentTeamId = FavoriteManager.getInstance().getSelectedId();
        if(WeekUtils.isEmpty(currentTeamId)) {
            return;
        }

        // the saved visit team only applies while the selected team stays the same
        String currentVisitTeamId = null;
        if(WeekUtils.equals(lastTeamId, currentTeamId)) {
            currentVisitTeamId = preferences.get(PRE_KEY_VISIT_TEAM_ID, String.class);
        }else {
            // The selected team changed, so the old visit choice is removed and currentVisitTeamId
            // stays null. Example: last team A with visit B, now C: the preference is cleared and
            // the request is (C, null).
            preferences.remove(PRE_KEY_VISIT_TEAM_ID);
        }

        //change one of them
        if (WeekUtils.equals(lastTeamId, currentTeamId) && WeekUtils.equals(lastVisitTeamId, currentVisitTeamId)) {

        }else {
            // Reached when either id differs. Example: lastTeamId A and lastVisitTeamId B, then
            // visit D is chosen in the chooser. The team matches but D differs from B, so a
            // request for (A, D) is sent.
            lastTeamId = currentTeamId;
            lastVisitTeamId = currentVisitTeamId;

            String leagueId = FavoriteManager.getInstance().getSelectedLeagueId();
            String seasonId = FavoriteManager.getInstance().getSelectedSeasonId();
            new TeamVsRequest().requestVs(lastTeamId, currentVisitTeamId, leagueId, seasonId);
        }
    }

    public void onTeamInfoResult(int code, String message, MatchDetail detail) {

        if(code == DataResponse.STATUS_SUCCESS) {
            pendingErrorMessage = null;
            visitTeamInfo = detail;
            // The server's default team id replaces lastVisitTeamId and is written to preferences,
            // so the next refresh sees a matching pair and sends nothing.
            lastVisitTeamId = visitTeamInfo.getDefaultTeamId();

            preferences.put(PRE_KEY_VISIT_TEAM_ID, lastVisitTeamId);
            preferences.put(PRE_KEY_VISIT_TEAM_NAME, visitTeamInfo.getDefaultTeamName());
            preferences.put(PRE_KEY_VISIT_TEAM_LOGO, visitTeamInfo.getDefaultTeamLogo());

        }else {
            // On failure the stored visit data is left unchanged. The message waits until
            // showPendingError is called.
            pendingErrorMessage = message;
        }

        // Sent after both success and failure so listeners redraw and can show the error.
        WeekUtils.sendBroadcast(ACTION_REFRESH);
    }

    public String getHostName() {
        return FavoriteManager.getInstance().getSelectedName();
    }

    public String getVisitName() {
        return preferences.get(PRE_KEY_VISIT_TEAM_NAME, String.class);
    }

    public String getHostLogo() {
        return FavoriteManager.getInstance().getSelectedBackground();
    }

    public String getVisitLogo() {
        return preferences.get(PRE_KEY_VISIT_TEAM_LOGO, String.class);
    }

    @NonNull
    public MatchDetail getTeamInfo() {
        return visitTeamInfo;
    }

    public void showPendingError() {
        if(WeekUtils.notEmpty(pendingErrorMessage)) {
            CustomToast.show(pendingErrorMessage);
            pendingErrorMessage = null;
        }
    }
}
