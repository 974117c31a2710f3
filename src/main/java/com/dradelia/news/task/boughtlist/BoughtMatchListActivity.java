/*
 * Shows the user's bought matches in two tabs, type "1" and type "2", each backed by its own
 * BoughtMatchListFragment and BoughtMatchStore. The pager adapter creates every fragment and store
 * up front and binds each store to its fragment before any view exists. On start, and on every
 * ACTION_REFRESH broadcast that a store sends after a load result, the adapter tries to pick the
 * first tab that has matches. That selection happens once only, and only after every store has
 * loaded at least once. The activity finishes when the account is not logged in.
 */
package com.dradelia.news.task.boughtlist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradelia.news.R;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.widget.CustomTitleLayout;
import com.dradelia.tech.widget.TabLayout;
import com.sydator.tech.app.v7.BaseActivity;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.utils.LazyFragmentPagerAdapter;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

/**
 *　已买的比赛
 */
public class BoughtMatchListActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private BoughtMatchPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bought_match_list);

        CustomTitleLayout titleLayout = (CustomTitleLayout) findViewById(R.id.title_layout);
        titleLayout.setLeftBtn(R.drawable.icon_back);
        titleLayout.setTitle(WeekUtils.getFormattedString(R.string.bought_predict));
        titleLayout.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        pagerAdapter = new BoughtMatchPagerAdapter(getSupportFragmentManager());

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // finish() does not return from this method, so the tab selection below still runs for a
        // logged-out user.
        if (!AccountInfoService.isLogin()) {
            finish();
        }

        // Does nothing until every store reports loaded, so on a first start it usually returns at
        // once; the broadcast filter retries it after each result.
        pagerAdapter.selectFirstNonEmptyTab();
    }

    @Override
    protected void addFilters() {
        // Each store broadcasts this action after every load result, success or failure, which is
        // what drives the one-time tab selection to completion.
        addFilter(BoughtMatchStore.ACTION_REFRESH, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle intent) {
                pagerAdapter.selectFirstNonEmptyTab();
                return true;
            }
        });
    }

    @Override
    @TransformedDCSDK
    public void onClick(View v) {
        // When Monitor.onViewClick returns true the click is not handled; every branch still calls
        // onViewClickEnd(null) so each tracked click is closed.
        if (Monitor.onViewClick(v)) {
            Monitor.onViewClickEnd(null);
        } else {
            switch (v.getId()) {
                case R.drawable.icon_back:
                    finish();
                    Monitor.onViewClickEnd(null);
                    break;
                default:
                    Monitor.onViewClickEnd(null);
                    break;
            }
        }
    }

    /**
     * The tab ids, fragments and stores share one index, so tab i shows fragments[i], which reads
     * dataStores[i].
     */
    private class BoughtMatchPagerAdapter extends LazyFragmentPagerAdapter {
        private final String[] tabIds;
        private final String[] tabTitles;
        private final BoughtMatchListFragment[] fragments;
        private final BoughtMatchStore[] dataStores;

        /**
         * Stays true until the automatic selection has run once; afterwards later refresh
         * broadcasts leave the user's chosen tab alone.
         */
        private boolean pendingInitialSelect = true;

        public BoughtMatchPagerAdapter(FragmentManager fm) {
            super(fm);

            // These ids become the request's type parameter and the fragment ids; the fragment
            // picks the "going" empty tips only for "1".
            this.tabIds = new String[]{"1", "2"};
            this.tabTitles = new String[]{
                    WeekUtils.getFormattedString(R.string.bought_predict_going),
                    WeekUtils.getFormattedString(R.string.bought_predict_finished)
            };

            // Both arrays are sized from tabIds, so adding a tab id adds a matching fragment and
            // store.
            this.fragments = new BoughtMatchListFragment[tabIds.length];
            this.dataStores = new BoughtMatchStore[tabIds.length];

            for (int i = 0; i < tabIds.length; i++) {
                fragments[i] = new BoughtMatchListFragment();
                // The fragment gets its activity and store here because its onCreateView reads the
                // store's type and starts the first load.
                fragments[i].setActivity(BoughtMatchListActivity.this);

                dataStores[i] = new BoughtMatchStore(tabIds[i]);

                fragments[i].bindDataStore(dataStores[i]);
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int index) {
            return fragments[index];
        }

        @NonNull
        @Override
        public String getFragmentId(int index) {
            return tabIds[index];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabIds.length;
        }

        private void selectFirstNonEmptyTab() {
            if (!pendingInitialSelect) {
                return;
            }

            // Waits for all stores: if store 0 has answered but store 1 is still in flight, this
            // returns and the flag stays set for the next broadcast.
            for (BoughtMatchStore dataStore : dataStores) {
                if (!dataStore.isLoaded()) {
                    return;
                }
            }

            // The flag is cleared before the scan, so the attempt is never repeated even when both
            // lists are empty; in that case no tab is changed.
            pendingInitialSelect = false;

            // Picks the lowest index with matches: tab 0 empty and tab 1 holding three matches
            // selects position 1.
            for (int i = 0; i < dataStores.length; i++) {
                if (dataStores[i].getMatches().size() > 0) {
                    tabLayout.setSelectedTabPosition(i);
                    break;
                }
            }
        }
    }
}
