/*
 * Hosts the app's bottom tabs and their fragments: refreshTabs rebuilds the tab views and the
 * url-to-fragment map from MainTabRegistry when its stamp changes, and showCurrentTab shows the
 * fragment for currentUrl while hiding or removing the others. Launch and later intents pass
 * through onNewIntent, where a URL extra picks the tab and can carry a tabId for the match list,
 * and a data Uri is opened through WeekUtils. Back presses open an exit dialog, and an update
 * check runs on create, on window focus and on the updater's broadcast.
 */
package com.dradelia.news.task.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.dradelia.news.R;
import com.dradelia.news.context.PluginLauncher;
import com.dradelia.news.model.UrlModel;
import com.dradelia.news.task.matchlist.MatchFragment;
import com.dradelia.news.task.update.AppUpdater;
import com.dradelia.news.utils.Stamp;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.news.view.BottomTabView;
import com.dradelia.tech.widget.CustomDialog;
import com.sydator.tech.app.v7.BaseActivity;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.service.AppInfoService;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;
import com.netease.tech.analysis.MobileAnalysis;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseActivity {
    private final TabClickListener tabClickListener = new TabClickListener();
    private final ExitDialogListener exitListener = new ExitDialogListener();

    private LinearLayout tabsLayout;
    private ArrayList<BottomTabView> tabViews = new ArrayList<>();
    private HashMap<String, BaseFragment> fragments = new HashMap<>();
    private FragmentManager fragmentManager;

    /**
     * Deep link waiting to be applied; kept until showCurrentTab finds a MatchFragment for the
     * current tab.
     */
    private Uri pendingUri;

    /**
     * Compared with the registry's stamp so refreshTabs rebuilds only when updateFrom reports a
     * change.
     */
    private final Stamp listGuard = new Stamp();
    /**
     * Url of the selected tab and the key into fragments; starts on the hall tab.
     */
    private String currentUrl = "dradelia://hall";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        MobileAnalysis.getInstance().startSession(this);

        setContentView(R.layout.activity_main);
        tabsLayout = findViewById(R.id.tabs_layout);
        fragmentManager = getSupportFragmentManager();
        // Runs after the layout and fragment manager are set, because handling the URL extra
        // rebuilds and shows tabs; the launch intent is treated like any later one.
        onNewIntent(getIntent());
        AppUpdater.getInstance().checkUpdate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshTabs();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            AppUpdater.getInstance().onResume(MainActivity.this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            handleUrlIntent(intent);
            handleDataIntent(intent);
        }
        super.onNewIntent(intent);
    }

    private void handleUrlIntent(@NonNull Intent intent) {
        String url = intent.getStringExtra("URL");
        if (!WeekUtils.isEmpty(url)) {
            pendingUri = Uri.parse(url);
            String host = pendingUri.getHost();
            if (host != null) {
                currentUrl = MainTabRegistry.getInstance().normalizeUrl(host);
            }
            refreshTabs();
            showCurrentTab();
        }
    }

    private void handleDataIntent(@NonNull Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            WeekUtils.openUri(uri.toString());
        }
    }

    /**
     * Builds new tab views and a new url-to-fragment map, reusing fragments already created for
     * urls that stay so their state survives a rebuild.
     */
    private void refreshTabs() {
        if (listGuard.updateFrom(MainTabRegistry.getInstance().getListGuard())) {
            ArrayList<UrlModel> tabList = MainTabRegistry.getInstance().getTabs();
            tabsLayout.removeAllViews();

            ArrayList<BottomTabView> tabViews = new ArrayList<>();
            HashMap<String, BaseFragment> fragments = new HashMap<>();

            for (int i = 0; i < tabList.size(); i++) {
                String url = tabList.get(i).getUrl();
                BottomTabView tabView = BottomTabView.create(tabList.get(i));
                tabView.setOnClickListener(tabClickListener);
                tabViews.add(tabView);
                tabsLayout.addView(tabView);

                BaseFragment fragment = this.fragments.get(url);
                if (fragment == null) {
                    fragment = MainTabRegistry.getInstance().createFragment(url);
                    // A new fragment gets this activity before it is ever added.
                    fragment.setActivity(this);
                }
                fragments.put(url, fragment);
            }

            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Flushes queued transactions so findFragmentByTag sees fragments from earlier
            // commits.
            fragmentManager.executePendingTransactions();

            // Walks the old tab list, so a fragment whose url has left the registry's tabs is
            // removed from the manager.
            for (int i = 0; i < this.tabViews.size(); i++) {
                String url = this.tabViews.get(i).getUrl();
                Fragment fragment = fragmentManager.findFragmentByTag(url);
                if (fragment != null) {
                    if (!fragments.containsKey(url)) {
                        ft.remove(fragment);
                    }
                }
            }

            // Commits even if the activity's state was already saved, where a plain commit would
            // throw.
            ft.commitAllowingStateLoss();

            // The fields are swapped only after the transaction, because the removal loop above
            // needs the old tab list.
            this.tabViews = tabViews;
            this.fragments = fragments;
            showCurrentTab();
        }
    }

    private void showCurrentTab() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        fragmentManager.executePendingTransactions();

        Fragment fragment = fragments.get(currentUrl);

        // Applies a pending tabId only when the current tab's fragment is a MatchFragment;
        // otherwise pendingUri waits for a later call.
        if (pendingUri != null && fragment instanceof MatchFragment) {
            String tabId = pendingUri.getQueryParameter("tabId");
            if (WeekUtils.notEmpty(tabId)) {
                ((MatchFragment) fragment).setSelectedTab(tabId);
            }
            pendingUri = null;
        }

        // An unknown currentUrl, for example a host normalizeUrl left unchanged, falls back to the
        // first tab.
        if (fragment == null) {
            currentUrl = tabViews.get(0).getUrl();
            fragment = fragments.get(currentUrl);
        }

        for (int i = 0; i < tabViews.size(); i++) {
            String url = tabViews.get(i).getUrl();
            tabViews.get(i).setChecked(WeekUtils.equals(url, currentUrl));
            Fragment fragmentInSystem = fragmentManager.findFragmentByTag(url);
            Fragment fragmentInEngine = fragments.get(url);
            // For each tab's fragment in the manager: the current one is shown, one still held in
            // fragments is hidden so it keeps its state, and any other instance under that tag is
            // removed.
            if (fragmentInSystem != null) {
                if (fragmentInSystem == fragment) {
                    ft.show(fragmentInSystem);
                } else {
                    if (fragmentInSystem == fragmentInEngine) {
                        ft.hide(fragmentInSystem);
                    } else {
                        ft.remove(fragmentInSystem);
                    }
                }
            }
        }


        // The first showing adds the fragment to the container tagged with its url, which is how
        // later calls find it by tag.
        if (!fragment.isAdded()) {
            ft.add(R.id.fragment_container, fragment,
                    currentUrl);
        }

        ft.commitAllowingStateLoss();
    }

    private void showExitDialog() {
        CustomDialog customDialog = new CustomDialog(this);
        // Test builds title the dialog with the build info.
        if (AppInfoService.isTest()) {
            customDialog.setTitle(AppInfoService.getBuild());
        }
        customDialog.setContentText(WeekUtils.getString(this, R.string.exit_app_hint));
        customDialog.setLeftBtnText(R.string.cancel);
        customDialog.setRightBtnText(R.string.sure);
        customDialog.setLeftBtnListener(exitListener);
        customDialog.setRightBtnListener(exitListener);
        Monitor.showDialog(customDialog);
    }

    @Override
    protected void addFilters() {
        // An updater broadcast reruns the same check that window focus triggers.
        addFilter(AppUpdater.REFRESH_ACTION, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle data) {
                AppUpdater.getInstance().onResume(MainActivity.this);
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobileAnalysis.getInstance().endSession(this);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private class ExitDialogListener implements CustomDialog.OnClickListener {
        @Override
        public void onClick(CustomDialog dialog, View v) {
            // The left (cancel) button dismisses and calls PluginLauncher.loadDebugPlugin; the
            // right (sure) button dismisses, resets the updater's checking and finishes the
            // activity.
            if (v == dialog.getLeftBtnView()) {
                Monitor.dismissDialog(dialog);
                PluginLauncher.loadDebugPlugin();
            } else if (v == dialog.getRightBtnView()) {
                Monitor.dismissDialog(dialog);
                AppUpdater.getInstance().resetChecking();
                finish();
            }
        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
            } else {
                if (v instanceof BottomTabView) {
                    BottomTabView tabView = (BottomTabView) v;
                    // A tab click only changes currentUrl and reshows; the tab list itself is not
                    // rebuilt.
                    MainActivity.this.currentUrl = tabView.getUrl();
                    showCurrentTab();
                }
                Monitor.onViewClickEnd(null);
            }
        }
    }
}
