/*
 * Shows one league's sub tabs as a row of buttons with a content fragment swapped in beneath them.
 * setupSubTabs builds one TextView per sub tab from the arguments, tags it with the sub tab id and
 * routes its clicks through TabClickListener to selectTab. selectTab recolours every button
 * against the chosen id, creates that id's content fragment on first use, caches it and puts it
 * into the child container.
 */
package com.dradelia.news.task.rankinglist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.model.TabTitle;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.app.v7.BaseFragment;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RankingListFragment extends BaseFragment {
    private View rootView;
    private ArrayList<TabTitle> subTabs;
    private String tabId;
    private LinearLayout subTabLayout;
    /**
     * Maps sub tab id to its button; selectTab walks this map to set the highlight, so a repeated
     * id keeps only the last button.
     */
    private HashMap<String, TextView> tabViews = new HashMap<String, TextView>();
    /**
     * Maps sub tab id to its content fragment, created on first selection and reused afterwards.
     */
    private HashMap<String, Fragment> contentFragments = new HashMap<String, Fragment>();
    private TabClickListener clickListener = new TabClickListener();

    /**
     * 子标签的点击事件
     */
    private class TabClickListener implements View.OnClickListener {
        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            if( Monitor.onViewClick(v) ) {
                Monitor.onViewClickEnd(null);
                return;
            }
            // The tag holds the sub tab id set in setupSubTabs.
            String key = (String)v.getTag();
            selectTab(key);
            Monitor.onViewClickEnd(null);
        }
    }

    @Override
    @NonNull
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept after the first call, so when the pager recreates this fragment's
        // view the same view comes back and the sub tabs are not built twice.
        if( null != rootView ) {
            return Monitor.onFragmentViewCreated(rootView, this, "com.dradelia.news.task.rankinglist.RankingListFragment", null,
                    null, null);
        }
        rootView = inflater.inflate(R.layout.fragment_ranking_list, container, false);
        subTabLayout = (LinearLayout) rootView.findViewById(R.id.layout_sub_tabs);
        Bundle bundle = getArguments();
        if( null != bundle ) {
            // These arguments come from RankingListActivity.loadFragments; with no bundle, no sub
            // tabs are built.
            subTabs = (ArrayList<TabTitle>) bundle.getSerializable("subTabs");
            tabId = bundle.getString("tabId");
            setupSubTabs();
        }
        return Monitor.onFragmentViewCreated(rootView, this, "com.dradelia.news.task.rankinglist.RankingListFragment", null,
                null, null);
    }

    private void setupSubTabs() {
        if( null == subTabs || subTabs.size() == 0 ) return ;
        int width = WeekUtils.getPixelByDip(90);
        int height = WeekUtils.getPixelByDip(28);
        // Every button is 90dp by 28dp and shares one params object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        for(int i = 0; i < subTabs.size(); i++) {
            TabTitle tabTitle = subTabs.get(i);
            TextView textView = new TextView(getActivity());
            textView.setTextSize(14);
            textView.setTextColor(WeekUtils.getColorById(R.color.gray_9));
            textView.setGravity(Gravity.CENTER);
            textView.setText(tabTitle.getTabName());
            textView.setBackgroundDrawable(WeekUtils.getDrawableById(R.drawable.custom_divider_gray_rect));
            textView.setTag(tabTitle.getTabId());
            textView.setOnClickListener(clickListener);
            subTabLayout.addView(textView, params);
            tabViews.put(tabTitle.getTabId(), textView);
            // Runs on each loop pass with the first sub tab's id. With sub tabs "1", "2" and "3",
            // the first pass creates the fragment for "1", and the later passes find it cached and
            // replace the container with it again.
            selectTab(subTabs.get(0).getTabId()); //默认选中第一个Tab
        }
    }

    /**
     * 选中tab
     * @param key 选中的子标签的key值
     */
    private void selectTab(String key) {
        // An empty key changes neither the highlight nor the content.
        if( WeekUtils.isEmpty(key) ) return ;
        Set<Map.Entry<String, TextView>> entries = tabViews.entrySet();
        for(Map.Entry<String, TextView> entry : entries) {
            TextView mView = entry.getValue();
            // The chosen button gets a green background and white text; every other one goes back
            // to the gray border and gray text.
            if( key.equals(entry.getKey()) ) {
                mView.setBackgroundColor(WeekUtils.getColorById(R.color.custom_green));
                mView.setTextColor(WeekUtils.getColorById(R.color.white));
                continue;
            }
            mView.setBackground(WeekUtils.getDrawableById(R.drawable.custom_divider_gray_rect));
            mView.setTextColor(WeekUtils.getColorById(R.color.gray_9));
        }

        // 动态加载对应Fragment
        if( !contentFragments.containsKey(key) ) {
            Bundle bundle = new Bundle();
            // The content fragment receives the league's tab id, not the sub tab key.
            bundle.putString("tabId", tabId);

            // 根据key来动态构建Fragment
            if("1".equals(key)) {
                IntegralFragment fragment = new IntegralFragment();
                fragment.setArguments(bundle);
                contentFragments.put(key, fragment);
            }else if("2".equals(key)) {
                PlayerFragment fragment = new PlayerFragment();
                fragment.setArguments(bundle);
                contentFragments.put(key, fragment);
            }else if("3".equals(key)) {
                TeamFragment fragment = new TeamFragment();
                fragment.setArguments(bundle);
                contentFragments.put(key,fragment);
            }
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Uses the child fragment manager, so content fragments belong to this fragment; reusing a
        // cached instance lets TeamFragment, for example, return its kept root view with its data
        // already loaded.
        transaction.replace(R.id.fragment_container, contentFragments.get(key));
        transaction.commit();
    }
}
