/*
 * Shows the favorite-team screen: a title bar with club and national-team tabs, a summary header
 * for the selected team, and a pager of team pages below it. All content comes from the
 * FavoriteManager singleton. refreshViews redraws everything from the manager and runs on start
 * and on every REFRESH_ACTION broadcast the manager sends. Tab clicks only change the manager's
 * selection, so the redraw arrives through that broadcast. ScrollHandler fades the title
 * background as the refresh layout scrolls, LayoutChangeHandler keeps placeholder and content
 * heights in step with the title, and TeamPagerAdapter picks which pages appear for the selected
 * team.
 */
package com.dradelia.news.task.favorite;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.task.favorite.data.FavoriteDataFragment;
import com.dradelia.news.task.favorite.info.InformationFragment;
import com.dradelia.news.task.favorite.match.TeamMatchFragment;
import com.dradelia.news.task.favorite.player.TeamPlayerFragment;
import com.dradelia.news.task.favorite.rank.TeamRankFragment;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.refresh.EmptyOrErrorView;
import com.dradelia.tech.widget.CustomTitleLayout;
import com.dradelia.tech.widget.TabLayout;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.refresh.NestedRefreshLayout;
import com.sydator.tech.utils.LazyFragmentPagerAdapter;
import com.sydator.tech.widget.RichImageView;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.HashMap;

public class FavoriteFragment extends BaseFragment {
    /**
     * Scroll distance in pixels over which the title background goes from transparent to its full
     * color; at or beyond it the color is used unchanged.
     */
    private static final float scrollFadeDistance = WeekUtils.getPixelByDip(75.0F);

    private final ClickHandler clickHandler = new ClickHandler();             //点击事件监听
    private final LayoutChangeHandler layoutChangeHandler = new LayoutChangeHandler(); //根View大小变化监听
    private final ScrollHandler scrollHandler = new ScrollHandler();         //NestedRefresh滚动条监听

    private final int iconSize = WeekUtils.getPixelByDip(20);
    private final int smallPadding = WeekUtils.getPixelByDip(11);
    private final int dotMargin = WeekUtils.getPixelByDip(5);
    private final int dotPadding = WeekUtils.getPixelByDip(2);

    private View rootView;
    private View summaryTitlePlaceHolder;               //摘要中的占位title，高度与实际title一致
    private View titlePlaceHolder;  //占位title，高度与实际title一致
    private CustomTitleLayout titleLayout;                  //固定title
    private TextView clubTab;                               //俱乐部
    private TextView nationTab;                             //国家队
    /**
     * Compared by identity in refreshViews to style the selected tab; filled in onCreateView with
     * index 0 for club and 1 for nation, the same order as FavoriteManager's slots.
     */
    private TextView[] tabViews = new TextView[2];          //标签的列表

    private View summaryLayout;                             //所有关于摘要的View

    /**
     * Set in refreshViews and by tab clicks, and read by showEmptyView each time the empty page is
     * shown, so it must be set before that call.
     */
    private String emptyTips;                               //空白页文案
    private RelativeLayout contentLayout;                    //内容区域，用于添加emptyView
    private NestedRefreshLayout refreshLayout;              //刷新总的Layout
    private RichImageView teamBackground;                   //背景

    private TextView teamName;  //战队名称
    private ImageView teamLogo;  //战队LOGO
    private LinearLayout recentMatchLayout;
    private View newTag;
    private TextView gotoCircleView;

    private TabLayout tabLayout;                            //标签列表
    private ViewPager viewPager;                            //标签内容
    private TeamPagerAdapter pagerAdapter;                  //标签内容Adapter


    @NonNull
    @Override
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_favorite, container, false);

        rootView = root.findViewById(R.id.root);
        // Fires on every layout of the root, which is when the title height becomes known; before
        // the first layout the heights are zero and the handler does nothing.
        rootView.addOnLayoutChangeListener(layoutChangeHandler);

        summaryTitlePlaceHolder = root.findViewById(R.id.summary_title_place_holder);
        titlePlaceHolder = root.findViewById(R.id.title_place_holder);
        titleLayout = (CustomTitleLayout) root.findViewById(R.id.title_layout);
        titleLayout.setLeftBtn(R.drawable.icon_back);
        titleLayout.setRightBtn(R.drawable.icon_change_team);
        // One handler serves the title, both tabs and the circle link; ClickHandler tells them
        // apart by view id.
        titleLayout.setOnClickListener(clickHandler);

        clubTab = (TextView) titleLayout.findViewById(R.id.club);
        clubTab.setOnClickListener(clickHandler);
        nationTab = (TextView) titleLayout.findViewById(R.id.nation);
        nationTab.setOnClickListener(clickHandler);

        tabViews[0] = clubTab;
        tabViews[1] = nationTab;

        summaryLayout = root.findViewById(R.id.summary_layout);
        refreshLayout = (NestedRefreshLayout) root.findViewById(R.id.refresh_layout);
        refreshLayout.addOnScrollListener(scrollHandler);

        contentLayout = (RelativeLayout) root.findViewById(R.id.content);

        tabLayout = (TabLayout) root.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);

        // Uses the child fragment manager, so the pages belong to this fragment; the adapter shows
        // the four club keys until refreshTabs runs.
        pagerAdapter = new TeamPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        teamBackground = (RichImageView) root.findViewById(R.id.team_background);
        teamBackground.setCropType(1);

        teamName = (TextView) root.findViewById(R.id.team_name);
        teamLogo = (ImageView) root.findViewById(R.id.team_logo);
        recentMatchLayout = (LinearLayout) root.findViewById(R.id.recent_match_layout);
        newTag = root.findViewById(R.id.new_tag);
        gotoCircleView = (TextView) root.findViewById(R.id.goto_circle);
        gotoCircleView.setOnClickListener(clickHandler);

        return Monitor.onFragmentViewCreated(root, this, "com.dradelia.news.task.favorite.FavoriteFragment", null, null,
                null);
    }

    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
        // Redraws from whatever the manager holds now. reload then clears the team slots and, if
        // logged in, requests the list again; the result arrives later through REFRESH_ACTION and
        // triggers another redraw.
        refreshViews();
        FavoriteManager.getInstance().reload();
    }

    @Override
    protected void addFilters() {
        // Each manager broadcast (new list, new detail or changed selection) redraws the whole
        // screen.
        addFilter(FavoriteManager.REFRESH_ACTION, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle data) {
                refreshViews();
                return true;
            }
        });
    }

    /**
     * 刷新面板，隐藏和默认设置如下：
     * 1，默认显示俱乐部
     * 2，没有队伍详情：显示titlePlaceHolder，隐藏summaryLayout
     * 3，有队伍详情：隐藏titlePlaceHolder，显示summaryLayout，背景色实时改变
     * 4，收藏列表空显示提示列表：显示emptyView，背景绿色
     * 5，底部面板：收藏列表空，显示为空；收藏列表不空，则刷新
     */
    private void refreshViews() {
        // Club is the default; the branch below picks the tab and the empty-page text from the
        // manager's selected index.
        TextView selectedTab = clubTab;

        if (FavoriteManager.getInstance().isNationSelected()) {
            selectedTab = nationTab;
            emptyTips = WeekUtils.getFormattedString(R.string.tips_no_favorite, "国家队");
            // The national-team logo gets a small top padding and a larger bottom padding; the
            // club logo gets smallPadding on all sides.
            teamLogo.setPadding(smallPadding, dotPadding, smallPadding, iconSize);
        }
        else {
            selectedTab = clubTab;
            emptyTips = WeekUtils.getFormattedString(R.string.tips_no_favorite, "俱乐部");
            teamLogo.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        }
        // Sets the title color from the current scroll. showEmptyView further down overrides it
        // with green when no team is selected, so this call must stay before that one.
        scrollHandler.updateTitleAlpha();

        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == selectedTab) {
                tabViews[i].setTextSize(16);
                tabViews[i].setTextColor(WeekUtils.getColorById(R.color.custom_white));
            }
            else {
                tabViews[i].setTextSize(15);
                tabViews[i].setTextColor(WeekUtils.getColorById(R.color.white_60));
            }
        }

        // Null while no team is selected, while the detail request is pending, or when the stored
        // detail belongs to another team id.
        FavoriteTeamDetail detail = FavoriteManager.getInstance().getSelectedDetail();

        if (detail == null) {
            summaryLayout.setVisibility(View.GONE);
            titlePlaceHolder.setVisibility(View.VISIBLE);
            // Resets the scroll to the top, since the summary that could have been scrolled past
            // is now hidden.
            refreshLayout.scrollTo(0, 0);
        }
        else {
            summaryLayout.setVisibility(View.VISIBLE);
            titlePlaceHolder.setVisibility(View.GONE);
            ImageAgent.load(detail.getTeamLogo())
                    .setPlaceholderResId(R.drawable.default_team_logo)
                    .setErrorResId(R.drawable.default_team_logo)
                    .setImageView(teamLogo)
                    .fetch();
            teamName.setText(detail.getTeamName());
            ImageAgent.load(detail.getTeamBackground())
                    .setPlaceholderResId(R.drawable.default_team_background)
                    .setErrorResId(R.drawable.default_team_background)
                    .setImageView(teamBackground)
                    .fetch();

            // Each character is one recent match: '3' is a win, '1' a draw, and any other
            // character a loss.
            String results = detail.getRecentResults();

            if (WeekUtils.isEmpty(results)) {
                recentMatchLayout.setVisibility(View.GONE);
                newTag.setVisibility(View.GONE);
            }
            else {
                recentMatchLayout.setVisibility(View.VISIBLE);
                newTag.setVisibility(View.VISIBLE);

                // Dot views are reused across refreshes, and only the missing ones are created,
                // counting from the current child count. For example, with 3 existing children and
                // results "31033", two new dots are added.
                for (int i = recentMatchLayout.getChildCount(); i < results.length(); i++) {
                    TextView dot = new TextView(DradeLiaApplication.getInstance());
                    dot.setGravity(Gravity.CENTER);
                    dot.setTextColor(WeekUtils.getColorById(R.color.custom_white));
                    dot.setTextSize(10);

                    // Each dot is a fixed iconSize square with dotMargin to its right.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                    layoutParams.rightMargin = dotMargin;
                    dot.setLayoutParams(layoutParams);

                    recentMatchLayout.addView(dot);
                }

                // Every child up to results.length() is cast to TextView, so every child of this
                // layout must be one.
                for (int i = 0; i < results.length(); i++) {
                    TextView dot = (TextView) recentMatchLayout.getChildAt(i);
                    dot.setVisibility(View.VISIBLE);

                    switch (results.charAt(i)) {
                        case '1':
                            dot.setText("平");
                            dot.setBackground(WeekUtils.getDrawableById(R.drawable.custom_blue_dot));
                            break;

                        case '3':
                            dot.setText("胜");
                            dot.setBackground(WeekUtils.getDrawableById(R.drawable.custom_red_dot));
                            break;

                        default:
                            dot.setText("负");
                            dot.setBackground(WeekUtils.getDrawableById(R.drawable.custom_green_dot));
                            break;
                    }
                }

                // Leftover dots from a longer earlier result are hidden rather than removed. For
                // example, 5 children and "313" hide children 3 and 4.
                for (int i = results.length(); i < recentMatchLayout.getChildCount(); i++) {
                    recentMatchLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }

            // Shown only when the detail has a circle link. The click handler still checks for a
            // detail before opening the circle link.
            gotoCircleView.setVisibility(WeekUtils.isEmpty(detail.getCircleUri()) ? View.GONE : View.VISIBLE);
        }


        // Emptiness is judged by the selected team id, not by the detail, so the tabs show as soon
        // as the list arrives, even while the detail is still loading.
        if (WeekUtils.isEmpty(FavoriteManager.getInstance().getSelectedId())) {
            scrollHandler.showEmptyView(true);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
        else {
            scrollHandler.showEmptyView(false);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            // Switches the page key set to the current selection and its hot flag, which rebuilds
            // the pager.
            pagerAdapter.refreshTabs();
        }
    }

    //当根View大小变化时，调整占位title大小和内容区域大小
    private class LayoutChangeHandler implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A height stays zero if its view is missing, and the zero check below then skips
                // the whole update.
                int parentHeight = 0;
                int titleHeight = 0;

                if (rootView != null) {
                    parentHeight = rootView.getHeight();
                }

                if (titleLayout != null) {
                    titleHeight = titleLayout.getHeight();
                }

                if ((parentHeight > 0) && (titleHeight > 0)) {
                    // Content fills the space below the title. For example, a root of 1920 px and
                    // a title of 150 px give 1770 px.
                    int contentHeight = parentHeight - titleHeight;

                    if (summaryTitlePlaceHolder != null) {
                        ViewGroup.LayoutParams layoutParams = summaryTitlePlaceHolder.getLayoutParams();

                        // Params are set only when the height differs, since setLayoutParams
                        // requests a new layout, which would fire this listener again.
                        if ((layoutParams != null) && (layoutParams.height != titleHeight)) {
                            layoutParams.height = titleHeight;
                            summaryTitlePlaceHolder.setLayoutParams(layoutParams);
                        }
                    }

                    if (titlePlaceHolder != null) {
                        ViewGroup.LayoutParams layoutParams = titlePlaceHolder.getLayoutParams();

                        if ((layoutParams != null) && (layoutParams.height != titleHeight)) {
                            layoutParams.height = titleHeight;
                            titlePlaceHolder.setLayoutParams(layoutParams);
                        }
                    }

                    if (contentLayout != null) {
                        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();

                        if ((layoutParams != null) && (layoutParams.height != contentHeight)) {
                            layoutParams.height = contentHeight;
                            contentLayout.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
    }

    // 当滚动时，更新标题栏的透明度
    private class ScrollHandler extends NestedRefreshLayout.OnScrollListener {
        @Override
        public void onScrolled(@NonNull NestedRefreshLayout layout) {
            updateTitleAlpha();
        }

        /**
         * 有收藏时，根据滚动的距离计算标题栏透明度
         */
        private void updateTitleAlpha() {
            // Alpha is computed only while a team is selected and the scroll is short of
            // scrollFadeDistance; otherwise TITLE_BACKGROUND is applied as it is.
            int scroll = refreshLayout.getScrollY();
            int color = CustomTitleLayout.TITLE_BACKGROUND;

            if (WeekUtils.notEmpty(FavoriteManager.getInstance().getSelectedId())
                    && scroll < scrollFadeDistance) {
                // Keeps the RGB bits and replaces the alpha byte with the scroll fraction of 255.
                // For example, a fade distance of 150 px and a scroll of 75 px pass 127.5 to
                // round5, and its result is shifted into bits 24 to 31.
                color &= 0x00ffffff;
                color |= WeekUtils.round5(255 * scroll / scrollFadeDistance) << 24;
            }

            titleLayout.setBackgroundColor(color);
        }

        /**
         * 显示或隐藏空View
         */
        private void showEmptyView(boolean isShown) {
            // The empty view is created once, on the first call that shows it, and kept in
            // emptyView; later calls only update its text and visibility.
            if (isShown) {
                if (emptyView == null) {
                    emptyView = EmptyOrErrorView.createEmptyView();
                    emptyView.setImageDrawable(WeekUtils.getDrawableById(R.drawable.default_favorite));
                    emptyView.setBtnTips(WeekUtils.getFormattedString(R.string.tips_no_favorite_btn), new ChooseFavoriteClickListener());
                    // Added to contentLayout, whose height LayoutChangeHandler keeps at the space
                    // below the title, so the empty page fills that area.
                    contentLayout.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

                }

                emptyView.setTips(emptyTips);
                emptyView.setVisibility(View.VISIBLE);
                // The green title replaces the alpha color from updateTitleAlpha while the empty
                // page shows.
                titleLayout.setBackgroundColor(WeekUtils.getColorById(R.color.custom_green));
            }
            else if (emptyView != null) {
                // Hiding before the view has ever been created does nothing.
                emptyView.setVisibility(View.GONE);
            }
        }

        private EmptyOrErrorView emptyView;
    }

    // 负责标签内容页面的切换
    private class TeamPagerAdapter extends LazyFragmentPagerAdapter {
        /**无动态的国家队*/
        private final String[] nationTabsNoTrend =
                new String[]{
                        "1",    //赛程
                        "2",    //队员
                        "3",    //积分
                        "5"     //资讯
                    };

        /**有动态的国家队*/
        private final String[] nationTabsWithTrend =
                new String[]{
                        "0",    //动态
                        "1",    //赛程
                        "2",    //队员
                        "3",    //积分
                        "5"     //资讯
                };

        /**无动态的俱乐部*/
        private final String[] clubTabsNoTrend =
                new String[]{
                        "1",    //赛程
                        "2",    //球员
                        "3",    //积分
                        "4"     //数据
                };

        /**有动态的俱乐部*/
        private final String[] clubTabsWithTrend =
                new String[]{
                        "0",    //动态
                        "1",    //赛程
                        "2",    //球员
                        "3",    //积分
                        "4"     //数据
                };

        /**
         * Each key maps to one fragment instance built in the constructor and reused whenever that
         * key is in the current set, so switching teams or tab sets creates no new fragments.
         */
        private final HashMap<String, Fragment> fragmentsByKey = new HashMap<>();
        private final HashMap<String, String> titlesByKey = new HashMap<>();

        /**
         * Starts as the four club keys without the trend page; refreshTabs replaces it with one of
         * the four arrays.
         */
        @NonNull
        private String[] currentKeys = clubTabsNoTrend;

        public TeamPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentsByKey.put("0", new TeamTrendFragment());
            fragmentsByKey.put("1", new TeamMatchFragment());
            fragmentsByKey.put("2", new TeamPlayerFragment());
            fragmentsByKey.put("3", new TeamRankFragment());
            fragmentsByKey.put("4", new FavoriteDataFragment());
            fragmentsByKey.put("5", new InformationFragment());

            titlesByKey.put("0", WeekUtils.getFormattedString(R.string.trend));
            titlesByKey.put("1", WeekUtils.getFormattedString(R.string.match_schedule));
            titlesByKey.put("2", WeekUtils.getFormattedString(R.string.player));
            titlesByKey.put("3", WeekUtils.getFormattedString(R.string.accumulate_score));
            titlesByKey.put("4", WeekUtils.getFormattedString(R.string.data_list));
            titlesByKey.put("5", WeekUtils.getFormattedString(R.string.information));
        }

        /**
         * Picks the array from the selected slot and its hot flag. A hot team gets the trend key
         * "0" first, and a national team gets key "5" where a club gets "4".
         */
        private void refreshTabs() {
            if (FavoriteManager.getInstance().isNationSelected()) {
                if (FavoriteManager.getInstance().hasExtraTabs()) {
                    currentKeys = nationTabsWithTrend;
                }
                else {
                    currentKeys = nationTabsNoTrend;
                }
            }
            else {
                if (FavoriteManager.getInstance().hasExtraTabs()) {
                    currentKeys = clubTabsWithTrend;
                }
                else {
                    currentKeys = clubTabsNoTrend;
                }
            }

            // Since getItemPosition returns POSITION_NONE, this makes the ViewPager drop and query
            // every page again, because the key at a position may have changed.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Positions past the end map to the last key. For example, after shrinking from five
            // keys to four, position 4 reads index 3.
            position = (position >= currentKeys.length) ? currentKeys.length - 1 : position;
            return fragmentsByKey.get(currentKeys[position]);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            position = (position >= currentKeys.length) ? currentKeys.length - 1 : position;
            return titlesByKey.get(currentKeys[position]);
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every existing page as changed, so notifyDataSetChanged rebuilds all of them.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public String getFragmentId(int position) {
            // Returns the key string for the position, clamped the same way as getItem.
            position = (position >= currentKeys.length) ? currentKeys.length - 1 : position;
            return currentKeys[position];
        }

        @Override
        public int getCount() {
            return currentKeys.length;
        }
    }

    //点击事件控制器
    private class ClickHandler implements View.OnClickListener {
        @TransformedDCSDK
        @Override
        public void onClick(View view) {
            // When Monitor.onViewClick returns true, the click ends here and no case runs.
            if (Monitor.onViewClick(view)) {
                Monitor.onViewClickEnd(null);
                return;
            }
            switch (view.getId()) {
                // The title's left and right buttons are matched by the drawable resource ids
                // passed to setLeftBtn and setRightBtn.
                case R.drawable.icon_back:
                    activity.finish();
                    break;

                case R.drawable.icon_change_team:
                    WeekUtils.openUri("choose_favorite");
                    break;

                // Tab clicks only change the manager's selection. setSelectedIndex broadcasts only
                // when the index changes, and the redraw happens in the filter, so tapping the tab
                // that is already selected redraws nothing.
                case R.id.club:
                    emptyTips = WeekUtils.getFormattedString(R.string.tips_no_favorite, "俱乐部");
                    FavoriteManager.getInstance().setSelectedIndex(0);
                    break;

                case R.id.nation:
                    emptyTips = WeekUtils.getFormattedString(R.string.tips_no_favorite, "国家队");
                    FavoriteManager.getInstance().setSelectedIndex(1);
                    break;

                case R.id.goto_circle: {
                    FavoriteTeamDetail detail = FavoriteManager.getInstance().getSelectedDetail();

                    if (detail != null) {
                        WeekUtils.openUri(detail.getCircleUri());
                    }
                }
                break;

            }
            Monitor.onViewClickEnd(null);
        }
    }

    /**
     * Handles the empty page's button by opening the same chooser URI as the title's change-team
     * button.
     */
    private class ChooseFavoriteClickListener implements View.OnClickListener{
        @TransformedDCSDK
        @Override
        public void onClick(View v) {
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
                return;
            }
            WeekUtils.openUri("choose_favorite");
            Monitor.onViewClickEnd(null);
        }
    }
}
