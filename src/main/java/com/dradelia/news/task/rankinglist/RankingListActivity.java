/*
 * Shows one pager page per league. onCreate asks RankingListManager to load the leagues. When
 * UPDATE_LEAGUE_INFO arrives, the receiver copies the league list into tabs, builds one
 * RankingListFragment per league keyed by tab id, and attaches a fresh pager adapter to the
 * ViewPager and TabLayout. The adapter resolves each position through tabs to a tab id and then
 * through the fragments map, so both collections are updated before the adapter is set.
 */
package com.dradelia.news.task.rankinglist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradelia.news.R;
import com.dradelia.news.model.sports.TabGroup;
import com.dradelia.tech.widget.CustomTitleLayout;
import com.dradelia.tech.widget.TabLayout;
import com.sydator.tech.app.v7.BaseActivity;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.utils.CustomBroadcastReceiver;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;
import java.util.HashMap;

public class RankingListActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RankingListPagerAdapter pagerAdapter;
    private HashMap<String, BaseFragment> fragments;
    private ArrayList<TabGroup> tabs;
    private RankingListReceiver receiver = new RankingListReceiver();

    public RankingListActivity() {
        fragments = new HashMap<String, BaseFragment>();
        tabs = new ArrayList<TabGroup>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_data_list);
        // Registered before loadLeagues so the resulting broadcast has a listener.
        receiver.register();
        CustomTitleLayout titleLayout = (CustomTitleLayout) findViewById(R.id.page_title);
        titleLayout.setTitle(R.string.data_list);
        titleLayout.setLeftBtn(R.drawable.icon_back);
        titleLayout.setOnClickListener(this);
        RankingListManager dataListManager = RankingListManager.getInstance();
        // Only the request is made here; the tab bar, pager and adapter are wired in the receiver
        // once data exists.
        dataListManager.loadLeagues();
    }

    /**
     * 加载Fragment
     */
    private void loadFragments() {
        for(TabGroup tabGroup : tabs) {
            RankingListFragment fragment = new RankingListFragment();
            Bundle bundle = new Bundle();
            // These two argument keys are the ones RankingListFragment.onCreateView reads back.
            bundle.putSerializable("subTabs", tabGroup.getSubTabs());
            bundle.putString("tabId", tabGroup.getTabId());
            fragment.setArguments(bundle);
            // Keyed by tab id, so a repeated id keeps only the last fragment. The map is never
            // cleared, so entries from an earlier broadcast stay but are reached only if their id
            // is still in tabs.
            fragments.put(tabGroup.getTabId(), fragment);
        }
    }

    @Override
    @TransformedDCSDK
    public void onClick(View view) {
        if( Monitor.onViewClick(view) ) {
            Monitor.onViewClickEnd(null);
            return;
        }
        switch( view.getId() ) {
            case R.drawable.icon_back:
                finish();
                break;
            default:
                break;
        }
        Monitor.onViewClickEnd(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        receiver.unregister();
    }

    // 更新数据广播
    private class RankingListReceiver extends CustomBroadcastReceiver {
        @Override
        protected void addFilter() {
            filter.addAction("action.UPDATE_LEAGUE_INFO");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if( "action.UPDATE_LEAGUE_INFO".equals(intent.getAction()) ) {
                // 更新联赛标签数据
                tabs = RankingListManager.getInstance().getLeagues();
                loadFragments();

                // 数据加载完成以后，才获取容器
                tabLayout = (TabLayout) findViewById(R.id.tab_layout);
                viewPager = (ViewPager) findViewById(R.id.view_pager_match);
                // A new adapter is built on every broadcast, bound to the activity's support
                // fragment manager.
                pagerAdapter = new RankingListPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);

                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 排行榜列表PagerAdapter
     */
    private class RankingListPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;

        RankingListPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Position maps to a tab id through tabs, then to the fragment built in loadFragments;
            // position 2 returns the fragment stored under tabs.get(2).getTabId().
            String id = tabs.get(position).getTabId();
            return fragments.get(id);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every current page as removed
            // whenever notifyDataSetChanged runs, so it asks for the pages again.
            return POSITION_NONE;   // 动态更新Fragment必要步骤
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTabName();
        }
    }
}
