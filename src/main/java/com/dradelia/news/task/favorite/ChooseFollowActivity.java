/*
 * Lets a logged-in user pick one national team and one club team to follow, then saves the pair.
 * onCreate wires the views and reads the current picks from FavoriteManager. Every onStart redraws
 * the two header slots and requests the tab groups; TeamListObserver's reply rebuilds the radio
 * tabs and feeds the checked tab's entity list into the grid adapter. The adapter holds the picks
 * in progress (defaultTeam for the national slot, currentTeam for the club slot), which the delete
 * buttons clear and confirm submits. FavoriteReceiver reacts to broadcasts by closing the loading
 * dialog, finishing the screen, or reloading.
 */
package com.dradelia.news.task.favorite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.model.FavoriteGroup;
import com.dradelia.news.popup.FavoriteEntityListRequest;
import com.dradelia.news.popup.SetFavoriteRequest;
import com.dradelia.news.task.adapter.FollowTeamAdapter;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.news.view.LoadingDialog;
import com.dradelia.tech.http.DataRequestObserver;
import com.dradelia.tech.widget.CustomToast;
import com.sydator.tech.app.v7.BaseActivity;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.utils.CustomBroadcastReceiver;
import com.sydator.tech.utils.CustomPreference;
import com.sydator.tech.widget.RichImageView;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;

/**
 * nationalTeam and clubTeam hold what the two header slots show, apart from the adapter's
 * selection and from the values saved in FavoriteManager.
 */
public class ChooseFollowActivity extends BaseActivity {

    private GridView teamGrid;
    public RichImageView nationalTeamLogo;
    public TextView nationalTeamName;
    public TextView clubTeamName;
    public RichImageView clubTeamLogo;
    public View clubDeleteView;
    public View nationalDeleteView;
    public FavoriteItem clubTeam;
    public FavoriteItem nationalTeam;

    private LoadingDialog loadingDialog;

    private FollowTeamAdapter teamAdapter;
    /**
     * The list the grid adapter shows; each tab check replaces it by reference with that group's
     * entity list.
     */
    private ArrayList<FavoriteItem> teamList = new ArrayList<FavoriteItem>();
    /**
     * Indexes match the child order of the tab buttons, which TabCheckListener relies on to map a
     * checked button back to its group.
     */
    private ArrayList<FavoriteGroup> tabGroups = new ArrayList<FavoriteGroup>();

    private ClickListener clickListener = new ClickListener();
    private TabCheckListener tabCheckListener = new TabCheckListener();
    private TeamListObserver requestObserver = new TeamListObserver();
    private FavoriteReceiver favoriteReceiver = new FavoriteReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_choose_follow);
        // Registered for the whole life of the activity and unregistered in onDestroy, so
        // broadcasts also arrive while the screen is stopped.
        favoriteReceiver.register();

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);

        teamGrid = (GridView) findViewById(R.id.layout_team);
        nationalTeamName = (TextView) findViewById(R.id.tv_national_team_name);
        clubTeamName = (TextView) findViewById(R.id.tv_club_team_name);
        nationalTeamLogo = (RichImageView) findViewById(R.id.image_national_team);
        clubTeamLogo = (RichImageView) findViewById(R.id.image_club_team);

        nationalTeamLogo.setCircleImageEnable(true);
        clubTeamLogo.setCircleImageEnable(true);

        nationalDeleteView = findViewById(R.id.view_national_delete);
        clubDeleteView = findViewById(R.id.view_club_delete);

        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
        findViewById(R.id.view_national_delete).setOnClickListener(clickListener);
        findViewById(R.id.view_club_delete).setOnClickListener(clickListener);

        // Starting values only; nothing is drawn until refreshTeams runs in onStart.
        nationalTeam = FavoriteManager.getInstance().getNationTeam();
        clubTeam = FavoriteManager.getInstance().getClubTeam();

        // Starts on an empty list and is replaced by showTabs once the tab groups arrive.
        teamAdapter = new FollowTeamAdapter(this, teamList);
        teamGrid.setAdapter(teamAdapter);
    }

    /**
     * Draws each header slot from its field: a set team shows its name, logo and delete button. A
     * null team shows the placeholder string and hides the delete button, so a cleared slot cannot
     * be deleted again.
     */
    public void refreshTeams() {
        if (nationalTeam != null) {
            nationalTeamName.setText(nationalTeam.getEntityName());
            ImageAgent.load(nationalTeam.getEntityImg()).setImageView(nationalTeamLogo).fetch();
            nationalDeleteView.setVisibility(View.VISIBLE);
        } else {
            nationalTeamName.setText(WeekUtils.getFormattedString(R.string.setting_national_team));
            // The address is empty, so the logo view relies on the default_team_logo error image.
            ImageAgent.load("").setImageView(nationalTeamLogo).setErrorResId(R.drawable.default_team_logo).fetch();
            nationalDeleteView.setVisibility(View.GONE);
        }
        if (clubTeam != null) {
            clubTeamName.setText(clubTeam.getEntityName());
            ImageAgent.load(clubTeam.getEntityImg()).setImageView(clubTeamLogo).setErrorResId(
                    R.drawable.default_team_logo).fetch();
            clubDeleteView.setVisibility(View.VISIBLE);
        } else {
            clubTeamName.setText(WeekUtils.getFormattedString(R.string.setting_club_team));
            ImageAgent.load("").setImageView(clubTeamLogo).setErrorResId(R.drawable.default_team_logo).fetch();
            clubDeleteView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        favoriteReceiver.unregister();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A logged-out user is sent away on every start, not only the first. A logged-in one gets
        // both the slots and the tabs reloaded each time the screen returns.
        if (!AccountInfoService.isLogin()) {
            finish();
        } else {
            refreshTeams();
            loadTabs();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the dialog so it does not stay up over a stopped activity; any later reply still
        // arrives through the receiver.
        if (loadingDialog.isShowing()) {
            Monitor.dismissDialog(loadingDialog);
        }
    }

    /**
     * 加载分类卡标签
     */
    private void loadTabs() {
        FavoriteEntityListRequest request = new FavoriteEntityListRequest();
        request.setObserver(requestObserver);
        // Asynchronous: the result comes back through requestObserver, which calls showTabs only
        // on success.
        request.requestEntityList();
    }

    /**
     * 显示分类卡标签
     */
    public void showTabs() {
        // With no groups the old tabs and grid stay as they were and only a toast is shown.
        if (tabGroups == null || tabGroups.size() == 0) {
            CustomToast.show(WeekUtils.getFormattedString(R.string.no_data));
            return;
        }

        RadioGroup tabLayout = (RadioGroup) findViewById(R.id.layout_tab);
        int tabWidth = WeekUtils.getPixelByDip(85);
        int tabHeight = WeekUtils.getPixelByDip(43);

        // Tabs are rebuilt from scratch on each call, so repeated loads do not add duplicate
        // buttons.
        tabLayout.removeAllViews();

        for (int i = 0; i < tabGroups.size(); i++) {
            RadioButton tabItem = new RadioButton(this);
            tabItem.setButtonDrawable(android.R.color.transparent);
            tabItem.setTextColor(WeekUtils.getColorById(R.color.font_gray_6));
            FavoriteGroup tabGroup = tabGroups.get(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabWidth, tabHeight);
            // A group named "Club" with size 20 gives the label "Club(20)".
            tabItem.setText(String.format("%s(%s)", tabGroup.getClassName(), tabGroup.getSize()));
            tabItem.setTextSize(14);
            tabItem.setGravity(Gravity.CENTER);

            tabLayout.addView(tabItem, layoutParams);
        }

        // Set before the first button is checked below, so that check runs the listener and fills
        // the grid.
        tabLayout.setOnCheckedChangeListener(tabCheckListener);

        // The new adapter starts on the previous teamList; the check below swaps in group 0's
        // list.
        teamAdapter = new FollowTeamAdapter(this, teamList);
        teamGrid.setAdapter(teamAdapter);

        if (tabLayout.getChildCount() > 0) {
            ((RadioButton)tabLayout.getChildAt(0)).setChecked(true);
        }
    }

    private class FavoriteReceiver extends CustomBroadcastReceiver {

        @Override
        protected void addFilter() {
            filter.addAction("action.SET_FAVORITE");
            filter.addAction("action.CLOSE_LOADING_DIALOG");
            filter.addAction(FavoriteManager.REFRESH_ACTION);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A successful save clears three stored visit-team preference keys before closing the
            // screen.
            if ("action.SET_FAVORITE".equals(action)) {
                Monitor.dismissDialog(loadingDialog);
                CustomPreference preference = CustomPreference.get();
                preference.remove("favorite_visit_team_id");
                preference.remove("FAVORITE_VISIT_TEAM_IDfavorite_visit_team_name");
                preference.remove("favorite_visit_team_logo");

                finish();
            } else if ("action.CLOSE_LOADING_DIALOG".equals(action)) {
                Monitor.dismissDialog(loadingDialog);
            } else if (FavoriteManager.REFRESH_ACTION.equals(action)) {
                // Only empty slots are refilled, so a slot cleared with its delete button is
                // filled again from FavoriteManager, while a set slot keeps its value.
                if (nationalTeam == null) {
                    nationalTeam = FavoriteManager.getInstance().getNationTeam();
                }
                if (clubTeam == null) {
                    clubTeam = FavoriteManager.getInstance().getClubTeam();
                }
                refreshTeams();
                loadTabs();
            }
        }
    }

    private class TabCheckListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        @TransformedDCSDK
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // When Monitor reports the event as handled, the tab, grid and colors are left
            // unchanged.
            if (Monitor.onCheckedChanged(group, checkedId)) {
                return;
            }
            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
            // The child index equals the position in tabGroups because showTabs adds one button
            // per group in list order.
            int idx = group.indexOfChild(radioButton);
            teamList = tabGroups.get(idx).getEntityList();
            teamAdapter.setTeams(teamList);
            int count = group.getChildCount();
            // Every tab is first reset to gray text on a page_gray background; the checked tab is
            // then set to white with green text, so only one tab is highlighted.
            for (int i = 0; i < count; i++) {
                group.getChildAt(i).setBackgroundColor(ContextCompat.getColor(ChooseFollowActivity.this, R.color.page_gray));
                ((RadioButton) group.getChildAt(i)).setTextColor(WeekUtils.getColorById(R.color.font_gray_6));
            }

            group.findViewById(checkedId).setBackgroundColor(Color.WHITE);
            ((RadioButton)group.findViewById(checkedId)).setTextColor(WeekUtils.getColorById(R.color.font_green));
        }
    }

    /**
     * 点击事件处理器
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            // Both exits call onViewClickEnd(null) exactly once: here on the early return,
            // otherwise after the switch.
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
                return;
            }
            switch (v.getId()) {
                case R.id.tv_cancel:
                    finish();
                    break;
                case R.id.tv_confirm: {
                    if (teamAdapter == null) {
                        finish();
                        break;
                    }
                    String defaultTeamId = teamAdapter.getDefaultTeamId();
                    String currentTeamId = teamAdapter.getCurrentTeamId();
                    // These locals hide the fields on purpose: the comparison is against the saved
                    // picks in FavoriteManager, not the header slots that the delete buttons may
                    // have cleared.
                    FavoriteItem nationalTeam = FavoriteManager.getInstance().getNationTeam();
                    FavoriteItem clubTeam = FavoriteManager.getInstance().getClubTeam();
                    String nationTeamId = nationalTeam != null ? nationalTeam.getEntityId() : null;
                    String clubTeamId = clubTeam != null ? clubTeam.getEntityId() : null;
                    // Both picks empty: a toast is shown and the screen stays open. Picks equal to
                    // the saved ones, e.g. current "B" with club "B" and default "A" with national
                    // "A", close the screen without a request.
                    if (WeekUtils.isEmpty(defaultTeamId) && WeekUtils.isEmpty(currentTeamId)) {
                        CustomToast.show(WeekUtils.getFormattedString(R.string.please_choose_one_team));
                        break;
                    } else if (WeekUtils.equals(currentTeamId, clubTeamId) && WeekUtils.equals(defaultTeamId, nationTeamId)) {
                        finish();
                        break;
                    }

                    // For example, default "A" and current "C" against saved "A" and "B" sends
                    // ("A", "C"). The dialog stays up until the receiver gets SET_FAVORITE or
                    // CLOSE_LOADING_DIALOG, or until onStop.
                    SetFavoriteRequest setFavoriteRequest = new SetFavoriteRequest(defaultTeamId, currentTeamId);
                    setFavoriteRequest.send();
                    Monitor.showDialog(loadingDialog);
                    break;
                }
                case R.id.view_national_delete:
                    // Clears the header slot and the adapter's national pick together. Clearing
                    // only one would let confirm submit a team the header no longer shows.
                    nationalTeam = null;
                    refreshTeams();
                    teamAdapter.defaultTeam = null;
                    teamAdapter.defaultTeamId = null;
                    teamAdapter.notifyDataSetChanged();
                    break;
                case R.id.view_club_delete:
                    clubTeam = null;
                    refreshTeams();
                    teamAdapter.currentTeam = null;
                    teamAdapter.currentTeamId = null;
                    teamAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            Monitor.onViewClickEnd(null);
        }
    }

    private class TeamListObserver implements DataRequestObserver {

        @Override
        public void onRequestCompleted(int statusCode, String errMsg, Object data) {
            // The cast is unchecked; data must be an ArrayList of FavoriteGroup or null, or a
            // ClassCastException is thrown here.
            onTeamListLoaded(statusCode, errMsg, (ArrayList<FavoriteGroup>) data);
        }

        public void onTeamListLoaded(int statusCode, String errMsg, ArrayList<FavoriteGroup> tracks) {
            // Only status 100 with a non-null list replaces the tabs. Any other response shows
            // errMsg as a toast.
            if (statusCode == STATUS_SUCCESS && tracks != null) {
                // Replaced by reference, so the adapter lists handed out by tab checks come from
                // this reply.
                tabGroups = tracks;
                showTabs();
            } else {
                CustomToast.show(errMsg);
            }
        }

    }
}
