/*
 * Defines the fixed bottom tabs and builds their fragments: the constructor fills the tab list
 * from TAB_URLS once, recording each non-http tab's host and touching the stamp that MainActivity
 * compares, normalizeUrl turns a bare host into a tab url, and createFragment picks the fragment
 * class by host.
 */
package com.dradelia.news.task.main;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.dradelia.news.model.UrlModel;
import com.dradelia.news.task.homepage.HomePageFragment;
import com.dradelia.news.task.matchlist.MatchFragment;
import com.dradelia.news.task.mine.MineFragment;
import com.dradelia.news.utils.Stamp;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.app.v7.BaseFragment;

import java.util.ArrayList;

public class MainTabRegistry {
    private static final String[] TAB_URLS = new String[]{
            "dradelia://hall",
            "dradelia://match_list",
            "dradelia://find",
            "dradelia://mine"
    };
    /**
     * With four urls this is 4; the limit of 5 only matters if more urls are added.
     */
    private static final int MAX_TABS = Math.min(TAB_URLS.length, 5);

    private static MainTabRegistry INSTANCE = new MainTabRegistry();

    private final ArrayList<String> hosts = new ArrayList<>();
    private final ArrayList<UrlModel> tabs = new ArrayList<>();
    private final Stamp listGuard = new Stamp();

    private MainTabRegistry() {
        loadTabs();
    }

    public static MainTabRegistry getInstance() {
        return INSTANCE;
    }

    @NonNull
    public String normalizeUrl(@NonNull String url) {
        switch (url) {
            case "hall":
                return "dradelia://hall";
            case "match_list":
                return "dradelia://match_list";
            case "find":
                return "dradelia://find";
            case "mine":
                return "dradelia://mine";
            default:
                return url;
        }
    }

    public BaseFragment createFragment(String url) {
        // Only the host picks the class; an unknown host gets a plain BaseFragment.
        String host = Uri.parse(url).getHost();
        BaseFragment fragment;
        switch (host) {
            case "hall":
                fragment = new HomePageFragment();
                break;
            case "match_list":
                fragment = new MatchFragment();
                break;
            case "find":
                fragment = new WebViewFragment().setUrl("https://wap.newsportal.example/nfop/discover/index.htm");
                break;
            case "mine":
                fragment = new MineFragment();
                break;
            default:
                fragment = new BaseFragment();
                break;
        }
        return fragment;
    }

    public ArrayList<UrlModel> getTabs() {
        return tabs;
    }

    public void loadTabs() {
        // Runs only while the list is empty, so later calls never append duplicates or touch the
        // stamp again.
        if (tabs.size() == 0) {
            listGuard.touch();
            hosts.clear();
            for (int i = 0; i < MAX_TABS; i++) {
                UrlModel urlModel = new UrlModel(TAB_URLS[i]);
                // Http tabs add no host, so containsHost matches only tabs on the app's own
                // scheme.
                if (!urlModel.getUrl().startsWith("http")) {
                    Uri uri = Uri.parse(urlModel.getUrl());
                    hosts.add(uri.getHost());
                }
                tabs.add(urlModel);
            }
        }
    }

    public Stamp getListGuard() {
        return listGuard;
    }

    /**
     * Linear search over the recorded hosts, compared with WeekUtils.equals.
     */
    public boolean containsHost(String host) {
        final int length = hosts.size();
        for (int i = 0; i < length; i++) {
            if (WeekUtils.equals(hosts.get(i), host)) {
                return true;
            }
        }
        return false;
    }
}
