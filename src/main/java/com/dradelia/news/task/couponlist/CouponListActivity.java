/*
 * Shows the user's coupons in "useable" and "unuseable" tabs. Each tab is a CouponListFragment
 * configured by a CouponListModel whose flag is true only for "useable". On start it finishes if
 * the user is logged out, asks AmountInfoService to update, and redraws the tabs. The
 * AMOUNT_INFO_UPDATED broadcast redraws them again, so the useable tab title shows the latest
 * coupon count. The title bar's right text opens an explanation page.
 */
package com.dradelia.news.task.couponlist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradelia.news.R;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.publicservice.AmountInfoService;
import com.dradelia.tech.widget.CustomTitleLayout;
import com.dradelia.tech.widget.TabLayout;
import com.sydator.tech.app.v7.BaseActivity;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.utils.LazyFragmentPagerAdapter;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

/**
 * 我的优惠券
 */
public class CouponListActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private CouponPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);

        CustomTitleLayout titleLayout = (CustomTitleLayout) findViewById(R.id.title_layout);
        titleLayout.setLeftBtn(R.drawable.icon_back);
        titleLayout.setRightText(R.string.shuoming);
        titleLayout.setTitle(WeekUtils.getFormattedString(R.string.coupon));
        titleLayout.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // finish() does not stop this method, so the amount update and tab refresh still run.
        if (!AccountInfoService.isLogin()) {
            finish();
        }

        // The refreshTabs call below uses the count held at this moment; the AMOUNT_INFO_UPDATED
        // filter redraws the titles when that broadcast arrives.
        AmountInfoService.updateAmountInfo();

        refreshTabs();
    }

    @Override
    protected void addFilters() {
        // The only redraw trigger besides onStart.
        addFilter("com.sydator.tech.AMOUNT_INFO_UPDATED", new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle context) {
                refreshTabs();
                return true;
            }
        });
    }

    @Override
    @TransformedDCSDK
    public void onClick(View v) {
        if (Monitor.onViewClick(v)) {
            Monitor.onViewClickEnd(null);
        } else {
            switch (v.getId()) {
                // When Monitor.onViewClick returns false, the click is matched by id: back
                // finishes the activity, the explanation entry opens a page, and any other id only
                // closes the tracked click.
                case R.drawable.icon_back:
                    finish();
                    Monitor.onViewClickEnd(null);
                    break;
                case R.string.shuoming:
                    WeekUtils.openUri("https://wap.sportsapp.example/nfop/redpacket/index.htm");
                    Monitor.onViewClickEnd(null);
                    break;
                default:
                    Monitor.onViewClickEnd(null);
                    break;
            }
        }
    }

    private void refreshTabs() {
        // Redraws the tab layout; the useable tab's count comes from getPageTitle.
        tabLayout.notifyDataSetChanged();
    }

    private class CouponPagerAdapter extends LazyFragmentPagerAdapter {
        private final String[] tabIds;
        private final CouponListFragment[] fragments;
        /**
         * configs[i] holds the model for fragments[i], and both follow the order of tabIds.
         */
        private final CouponListModel[] configs;

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
            this.tabIds = new String[]{"useable", "unuseable"};
            this.fragments = new CouponListFragment[tabIds.length];
            this.configs = new CouponListModel[tabIds.length];

            for (int i = 0; i < tabIds.length; i++) {
                fragments[i] = new CouponListFragment();
                fragments[i].setActivity(CouponListActivity.this);

                // The model's flag is true only for the "useable" id, so the second tab gets
                // false.
                configs[i] = new CouponListModel("useable".equals(tabIds[i]));

                fragments[i].setModel(configs[i]);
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
            // The useable title formats the current AmountInfoService count on each call, so it
            // reflects the latest value only when the titles are read again.
            if ("useable".equals(tabIds[position])) {
                return WeekUtils.getFormattedString(R.string.coupon_list_useable, AmountInfoService.getUseableCoupon());
            } else {
                return WeekUtils.getFormattedString(R.string.coupon_list_unuseable);
            }
        }

        @Override
        public int getCount() {
            return tabIds.length;
        }
    }
}
