/*
 * Hosts the match screen: a title, a tab strip and a ViewPager with three tabs, each showing a
 * MatchListFragment for the tab ids "myfollow", "all" and "ycjc". The inner adapter serves as both
 * the pager adapter and the tab-change listener, so every tab switch writes the new tab id into
 * selectedTab, the same field setSelectedTab writes. On each fragment start the pager is moved to
 * the tab whose id matches selectedTab, so a caller can pick a tab before the view exists and it
 * is applied later. List fragments are created lazily and kept in fragmentCache by tab id.
 */
package com.dradelia.news.task.matchlist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradelia.news.R;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.widget.CustomTitleLayout;
import com.dradelia.tech.widget.TabLayout;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.utils.LazyFragmentPagerAdapter;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchFragment extends BaseFragment {

    /**
     * Keyed by tab id and reused by getItem, so each tab keeps a single MatchListFragment for as
     * long as this fragment lives.
     */
    private final HashMap<String, MatchListFragment> fragmentCache = new HashMap<>();
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    /**
     * Tab id to restore on start. It defaults to "all", which is page index 1, and is overwritten
     * by setSelectedTab and by every tab change.
     */
    private String selectedTab = "all";

    @NonNull
    @Override
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match, container, false);
        CustomTitleLayout title = (CustomTitleLayout) view.findViewById(R.id.title);
        title.setTitle(R.string.match);

        TabLayout tab = (TabLayout) view.findViewById(R.id.tab_layout_match);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager_match);
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabAdapter);

        // The adapter listens for tab changes so that selectedTab always follows the visible tab.
        tab.setOnTabChangedListener(tabAdapter);
        tab.setupWithViewPager(viewPager);
        return Monitor.onFragmentViewCreated(view, this, "com.dradelia.news.task.matchlist.MatchFragment", null, null, null);
    }

    /**
     * Only stores the id. It takes effect at the next onFragmentStart, and an empty or unknown id
     * leaves the current page unchanged.
     */
    public void setSelectedTab(String selectedTab) {
        this.selectedTab = selectedTab;
    }

    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
        // Runs on every start, so a tab set while the fragment was stopped is shown when it comes
        // back.
        restoreSelectedTab();
    }

    private void restoreSelectedTab() {
        int index = tabAdapter.indexOfTab(selectedTab);
        // indexOfTab returns -1 for an empty or unknown id, and in that case the pager is left
        // where it is.
        if (index >= 0) {
            viewPager.setCurrentItem(index);
        }
    }

    private class TabPagerAdapter extends LazyFragmentPagerAdapter implements TabLayout.OnTabChangedListener {

        private final ArrayList<TabItem> tabItems = new ArrayList<>();
        /**
         * Id of the tab most recently switched to, or null when the target index lies beyond the
         * tab list.
         */
        private String currentTabId;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // The order of these adds defines the page indices: "myfollow" is 0, "all" is 1 and
            // "ycjc" is 2.
            tabItems.add(new TabItem("myfollow", WeekUtils.getFormattedString(R.string.match_tab_favorite)));
            tabItems.add(new TabItem("all", WeekUtils.getFormattedString(R.string.match_tab_all)));
            tabItems.add(new TabItem("ycjc", WeekUtils.getFormattedString(R.string.match_tab_ycjc)));
        }

        @Override
        public Fragment getItem(int position) {
            String id = tabItems.get(position).getId();
            MatchListFragment frag = fragmentCache.get(id);
            if (frag == null) {
                frag = new MatchListFragment();
                // A new list fragment is given this fragment's current activity and its tab id
                // before it is cached.
                frag.setActivity(MatchFragment.this.getActivity());
                frag.setTab(id);
                fragmentCache.put(id, frag);
            }

            return frag;
        }

        @NonNull
        @Override
        public String getFragmentId(int position) {
            // Uses the tab's display title, not its id, as the fragment id.
            return tabItems.get(position).getTitle();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return tabItems.size();
        }

        @Override
        public void onTabChanged(int from, int to) {
            if (to < tabItems.size()) {
                currentTabId = tabItems.get(to).getId();
            } else {
                currentTabId = null;
            }
            // The new id, or null when out of range, also replaces the id that is restored on the
            // next start.
            selectedTab=currentTabId;
        }

        /**
         * Linear search that returns the first matching index, or -1 when tabId is empty or
         * matches no tab; for example, "ycjc" gives 2.
         */
        public int indexOfTab(String tabId) {
            int index = -1;
            if (!WeekUtils.isEmpty(tabId)) {
                for (int i = 0; i < tabItems.size(); i++) {
                    TabItem item = tabItems.get(i);
                    if (item != null && tabId.equals(item.getId())) {
                        index = i;
                        break;
                    }
                }
            }
            return index;
        }
    }

}
