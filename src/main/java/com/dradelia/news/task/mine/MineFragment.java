/*
 * Builds the 我的 menu from two parallel arrays: onCreateView inflates one TextView row per index,
 * titled from TITLES and tagged with the link at the same index in LINKS. One shared
 * EntryClickListener reads the tag on each tap: a link goes to UiBusService.openUri, while the
 * null tag starts an update check and sets checkAsked. The AppUpdater.REFRESH_ACTION filter then
 * clears checkAsked and shows the result only when this row asked and no newer version exists.
 */
package com.dradelia.news.task.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.task.update.AppUpdater;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.service.UiBusService;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

/**
 * 我的: the dradelia://mine tab. Lists the screens that are reached only by link and opens each
 * through UiBusService.openUri; the router asks for login where a screen needs it. Its last row
 * checks for updates.
 */
public class MineFragment extends BaseFragment {

    /**
     * Index i here pairs with index i in TITLES; both arrays must keep the same length and order,
     * since the loop runs over LINKS and reads TITLES by that index. The final null marks the
     * update-check row.
     */
    private static final String[] LINKS = {
            "dradelia://individual",
            "dradelia://vip_detail",
            "dradelia://coupon_list",
            "dradelia://bought_match_list",
            "dradelia://system_notification",
            "dradelia://choose_favorite",
            "dradelia://favorite",
            "dradelia://ranking_list",
            "dradelia://about",
            null
    };
    /**
     * Ten titles for ten links; an extra title is never shown, and a missing one throws
     * ArrayIndexOutOfBoundsException while the list is built.
     */
    private static final int[] TITLES = {
            R.string.mine_individual,
            R.string.mine_vip,
            R.string.coupon,
            R.string.mine_bought_match,
            R.string.system_notification,
            R.string.mine_choose_favorite,
            R.string.mine_favorite,
            R.string.mine_ranking_list,
            R.string.mine_about,
            R.string.check_version
    };

    /**
     * One listener instance serves every row and tells rows apart only by their tag.
     */
    private final EntryClickListener clickListener = new EntryClickListener();

    /** Set by the check-for-updates row (the one with no link) until its check ends. */
    private boolean checkAsked = false;

    @NonNull
    @Override
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_mine, container, false);
        // Rows are added in array order, so the order on screen is the order of LINKS.
        ViewGroup list = (ViewGroup) layout.findViewById(R.id.mine_list);
        for (int i = 0; i < LINKS.length; i++) {
            // Inflated with list as parent but not attached, so the row takes its layout params
            // from list; addView attaches it below.
            TextView entry = (TextView) inflater.inflate(R.layout.item_mine_entry, list, false);
            entry.setText(TITLES[i]);
            entry.setTag(LINKS[i]);
            entry.setOnClickListener(clickListener);
            list.addView(entry);
        }
        // The inflated layout is returned through Monitor.onFragmentViewCreated together with this
        // fragment's class name.
        return Monitor.onFragmentViewCreated(layout, this, "com.dradelia.news.task.mine.MineFragment", null,
                null, null);
    }

    @Override
    protected void addFilters() {
        addFilter(AppUpdater.REFRESH_ACTION, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle data) {
                // A newer version goes on to MainActivity's dialog; otherwise the answer is shown.
                if (checkAsked && !AppUpdater.getInstance().hasNewVersion()) {
                    AppUpdater.getInstance().showCheckResult();
                }
                // Cleared on every refresh broadcast, so a later broadcast not started from this
                // row shows nothing.
                checkAsked = false;
                return true;
            }
        });
    }

    private class EntryClickListener implements View.OnClickListener {
        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
            } else if (v.getTag() == null) {
                checkAsked = true;
                AppUpdater.getInstance().startUpdate();
                Monitor.onViewClickEnd(null);
            } else {
                // The tag is cast back to its link string; openUri gets no extra bundle.
                UiBusService.openUri((String) v.getTag(), null);
                Monitor.onViewClickEnd(null);
            }
        }
    }
}
