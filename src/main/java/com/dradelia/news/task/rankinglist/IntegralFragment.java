/*
 * Shows a competition's standings tab: a knockout bracket, group tables, a league table and a
 * legend of cup colors. The view is inflated once and kept in contentView. On first creation the
 * fragment reads tabId from the arguments, shows a loading dialog and asks RankingListManager to
 * load that tab. The result arrives as a broadcast to IntegralUpdateReceiver, which is registered
 * from onCreate to onDestroy. The receiver stores the Competition in data once and calls
 * refreshRanks or showError, and refreshRanks then fills each section from data in turn.
 */
package com.dradelia.news.task.rankinglist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.model.sports.Competition;
import com.dradelia.news.model.sports.GroupTable;
import com.dradelia.news.model.sports.KnockOutRound;
import com.dradelia.news.model.sports.NameColor;
import com.dradelia.news.model.sports.TableRow;
import com.dradelia.news.utils.TimeFormatter;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.news.view.LoadingDialog;
import com.dradelia.news.view.PlaceholderView;
import com.dradelia.news.view.TextImageView;
import com.dradelia.tech.http.DataResponse;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.utils.CustomBroadcastReceiver;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;

public class IntegralFragment extends BaseFragment {

    /**
     * Set from the "tabId" argument in onCreateView. Broadcasts are matched against it, so when no
     * arguments were given it stays null and no broadcast is ever accepted.
     */
    private String tabId;
    /**
     * Filled by the receiver from RankingListManager. While it stays null, each matching broadcast
     * fetches again; once it is set, further broadcasts only dismiss the dialog.
     */
    private Competition data;
    /**
     * Winner text color; fontGrayColor below is the loser's. Both are read when the fragment is
     * constructed.
     */
    private int fontBlackColor = WeekUtils.getColorById(R.color.font_black_3);
    private int fontGrayColor = WeekUtils.getColorById(R.color.font_gray_6);

    /**
     * Created with the fragment so it exists before onCreate registers it.
     */
    private IntegralFragment.IntegralUpdateReceiver updateReceiver = new IntegralFragment.IntegralUpdateReceiver();

    /**
     * Registers in onCreate and unregisters in onDestroy, so updates are heard even while the view
     * is detached. The register and unregister calls must stay paired across the fragment's life.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);

        //注册广播
        updateReceiver.register();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        //销毁广播
        updateReceiver.unregister();
    }

    /**
     * Root view kept across onCreateView calls. Every findViewById in the fill methods goes
     * through it, so those methods need it non-null.
     */
    private View contentView;
    private LinearLayout contentLayout;
    /**
     * Holds either the empty or the error placeholder; refreshRanks hides it when data is present.
     */
    private LinearLayout emptyErrorLayout;
    /**
     * Hidden when the competition has no knockout rounds.
     */
    private View fightLayout;//淘汰赛部分

    /**
     * Application-wide inflater taken in the constructor. refreshRanks and fillRankTable use it
     * instead of the one passed to onCreateView.
     */
    private LayoutInflater inflater;
    private LoadingDialog loadingDialog;

    public IntegralFragment() {
        inflater = DradeLiaApplication.getLayoutInflater();
    }

    /**
     * When contentView already exists, it is returned untouched, so the layout is not rebuilt and
     * no new load starts. Only the first call inflates, looks up the section views, creates the
     * cancelable loading dialog and, if arguments exist, starts the load. Both paths return the
     * view through Monitor.onFragmentViewCreated.
     */
    @Override
    @NonNull
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (contentView != null) {
            return Monitor.onFragmentViewCreated(contentView, this, "com.dradelia.news.task.rankinglist.IntegralFragment", null, null, null);
        }

        contentView = inflater.inflate(R.layout.layout_ranking_list_integral, container, false);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.layout_content);
        emptyErrorLayout = (LinearLayout) contentView.findViewById(R.id.layout_empty_error);
        fightLayout = contentView.findViewById(R.id.layout_fight);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(true);

        Bundle bundle = getArguments();

        // Without arguments tabId stays null, no dialog is shown and nothing is loaded.
        if (bundle != null) {
            tabId = bundle.getString("tabId");
            Monitor.showDialog(loadingDialog);
            RankingListManager.getInstance().loadIntegralInfo(tabId);
        }

        return Monitor.onFragmentViewCreated(contentView, this, "com.dradelia.news.task.rankinglist.IntegralFragment", null, null, null);
    }

    //填充对阵数据
    private void fillFightList() {
        // The bracket has fixed slots. Indices 0 to 13 each go to a numbered pair of team views, a
        // score/time text and a connecting line, and index 14 is the final. A null or empty list
        // hides the whole bracket.
        ArrayList<KnockOutRound> fights = data.getCupKnockOut();

        if (fights != null && fights.size() > 0) {
            fightLayout.setVisibility(View.VISIBLE);
            // Works on a copy so padding never changes the list held in data. The copy is padded
            // with nulls up to 15, and the bind methods skip null entries so those slots keep
            // their layout defaults; for example, 7 rounds get 8 nulls at indices 7 to 14. Rounds
            // beyond the fifteenth are never shown.
            fights = new ArrayList<>(fights);
            while (fights.size() < 15) {//不足15场时其余对阵留空
                fights.add(null);
            }
            // The last argument picks which of the two highlight line drawables marks a home win
            // for that slot. It is true for slots 1 to 4, 9, 10 and 13 and false for the rest.
            bindFightWithLine(fights.get(0), R.id.text_image_1_1, R.id.text_image_1_2, R.id.tv_1, R.id.view_1, "", true);
            bindFightWithLine(fights.get(1), R.id.text_image_2_1, R.id.text_image_2_2, R.id.tv_2, R.id.view_2, "", true);
            bindFightWithLine(fights.get(2), R.id.text_image_3_1, R.id.text_image_3_2, R.id.tv_3, R.id.view_3, "", true);
            bindFightWithLine(fights.get(3), R.id.text_image_4_1, R.id.text_image_4_2, R.id.tv_4, R.id.view_4, "", true);
            bindFightWithLine(fights.get(4), R.id.text_image_5_1, R.id.text_image_5_2, R.id.tv_5, R.id.view_5, "", false);
            bindFightWithLine(fights.get(5), R.id.text_image_6_1, R.id.text_image_6_2, R.id.tv_6, R.id.view_6, "", false);
            bindFightWithLine(fights.get(6), R.id.text_image_7_1, R.id.text_image_7_2, R.id.tv_7, R.id.view_7, "", false);
            bindFightWithLine(fights.get(7), R.id.text_image_8_1, R.id.text_image_8_2, R.id.tv_8, R.id.view_8, "", false);
            bindFightWithLine(fights.get(8), R.id.text_image_9_1, R.id.text_image_9_2, R.id.tv_9, R.id.view_9, "", true);
            bindFightWithLine(fights.get(9), R.id.text_image_10_1, R.id.text_image_10_2, R.id.tv_10, R.id.view_10, "", true);
            bindFightWithLine(fights.get(10), R.id.text_image_11_1, R.id.text_image_11_2, R.id.tv_11, R.id.view_11, "", false);
            bindFightWithLine(fights.get(11), R.id.text_image_12_1, R.id.text_image_12_2, R.id.tv_12, R.id.view_12, "", false);
            bindFightWithLine(fights.get(12), R.id.text_image_13_1, R.id.text_image_13_2, R.id.tv_13, R.id.view_13, "", true);
            bindFightWithLine(fights.get(13), R.id.text_image_14_1, R.id.text_image_14_2, R.id.tv_14, R.id.view_14, "", false);
            bindFightScore(fights.get(14), R.id.text_image_15_1, R.id.text_image_15_2);
        } else {
            fightLayout.setVisibility(View.GONE);
        }
    }

    //绑定淘汰赛的冠军对阵
    private void bindFightScore(KnockOutRound knockOutRound, int text_image_1, int text_image_2) {
        // Binds the final into slot 15 plus the shared score, time and venue views; a null round
        // leaves them as laid out.
        if (knockOutRound != null) {
            TextImageView textImageView1 = (TextImageView) contentView.findViewById(text_image_1);
            TextImageView textImageView2 = (TextImageView) contentView.findViewById(text_image_2);
            TextView tvScore = (TextView) contentView.findViewById(R.id.tv_final_score);
            TextView tvTime = (TextView) contentView.findViewById(R.id.tv_match_time);
            TextView tvVenue = (TextView) contentView.findViewById(R.id.tv_venue);
            textImageView1.setText(knockOutRound.getHomeName());
            textImageView2.setText(knockOutRound.getAwayName());

            // Logos load only for non-empty URLs, and the large fight icon shows if a load fails.
            if (WeekUtils.notEmpty(knockOutRound.getHomeLogo())) {
                ImageAgent.load(knockOutRound.getHomeLogo()).setErrorResId(R.drawable.icon_fight_big).setImageView(textImageView1.icon).fetch();
            }

            if (WeekUtils.notEmpty(knockOutRound.getAwayLogo())) {
                ImageAgent.load(knockOutRound.getAwayLogo()).setErrorResId(R.drawable.icon_fight_big).setImageView(textImageView2.icon).fetch();
            }

            String matchTime = TimeFormatter.formatTime(knockOutRound.getMatchTime(), "");
            String score = knockOutRound.getScore();

            // An empty score or the "-1:-1" marker counts as not yet played. For a played match
            // the venue view shows the match time, and the time view goes invisible while keeping
            // its space.
            if (!WeekUtils.isEmpty(score) && !score.equals("-1:-1")) {
                tvVenue.setText(matchTime);
                tvTime.setVisibility(View.INVISIBLE);
                tvScore.setText(score);
                // Split on ':' with each side parsed using 0 as fallback, so "2:1" gives {2, 1}
                // and the home team wins. A draw such as "1:1" falls to the else branch and marks
                // the away team as winner.
                String[] scores = score.split(":");
                int[] round = new int[]{
                        WeekUtils.parseInt(scores[0], 0),
                        WeekUtils.parseInt(scores[1], 0)};

                if (round[0] > round[1]) {//主队胜
                    textImageView1.setTextColor(fontBlackColor);
                    textImageView2.setTextColor(fontGrayColor);
                    // Winner gets black text and its rank image; the loser's icon is dimmed to 30%
                    // opacity.
                    contentView.findViewById(R.id.image_15_1_rank).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.image_15_2_rank).setVisibility(View.INVISIBLE);
                    textImageView2.icon.setAlpha(0.3f);
                } else {
                    textImageView1.setTextColor(fontGrayColor);
                    textImageView2.setTextColor(fontBlackColor);
                    contentView.findViewById(R.id.image_15_1_rank).setVisibility(View.INVISIBLE);
                    contentView.findViewById(R.id.image_15_2_rank).setVisibility(View.VISIBLE);
                    textImageView1.icon.setAlpha(0.3f);
                }
            } else {
                // Unplayed: clears the score and shows the venue and formatted time.
                tvScore.setText("");
                tvVenue.setText(knockOutRound.getVenue());
                tvTime.setText(matchTime);
                tvTime.setVisibility(View.VISIBLE);
            }
        }
    }

    //绑定淘汰赛的对阵
    private void bindFightWithLine(KnockOutRound knockOutRound, int text_image_1, int text_image_2, int textView, int imageView, String time, boolean isRight) {
        // Makes the same played/unplayed and winner decision as bindFightScore for one bracket
        // slot. It draws the result as a highlighted connecting line instead of rank images and
        // uses the middle-size fallback icon.
        if (knockOutRound != null) {
            TextImageView textImageView1 = (TextImageView) contentView.findViewById(text_image_1);
            TextImageView textImageView2 = (TextImageView) contentView.findViewById(text_image_2);
            TextView tvOther = (TextView) contentView.findViewById(textView);
            ImageView lineView = (ImageView) contentView.findViewById(imageView);

            textImageView1.setText(knockOutRound.getHomeName());
            textImageView2.setText(knockOutRound.getAwayName());

            if (WeekUtils.notEmpty(knockOutRound.getHomeLogo())) {
                ImageAgent.load(knockOutRound.getHomeLogo()).setErrorResId(R.drawable.icon_fight_middle).setImageView(textImageView1.icon).fetch();
            }

            if (WeekUtils.notEmpty(knockOutRound.getAwayLogo())) {
                ImageAgent.load(knockOutRound.getAwayLogo()).setErrorResId(R.drawable.icon_fight_middle).setImageView(textImageView2.icon).fetch();
            }

            // The score is written first and replaced by the match time below when the match is
            // unplayed, so tvOther always shows one of the two.
            String score = knockOutRound.getScore();
            tvOther.setText(score);

            if (!WeekUtils.isEmpty(score) && !score.equals("-1:-1")) {      //阵次比分
                Drawable left;
                Drawable right;

                // With isRight true, a home win gets the left highlight and an away win the right;
                // false swaps them, so "0:2" with isRight false uses the left drawable.
                if (isRight) {
                    left = WeekUtils.getDrawableById(R.drawable.line_fight_left_highlight);
                    right = WeekUtils.getDrawableById(R.drawable.line_fight_right_highlight);
                } else {
                    left = WeekUtils.getDrawableById(R.drawable.line_fight_right_highlight);
                    right = WeekUtils.getDrawableById(R.drawable.line_fight_left_highlight);
                }

                String[] scores = score.split(":");
                int[] round = new int[]{
                        WeekUtils.parseInt(scores[0], 0),
                        WeekUtils.parseInt(scores[1], 0)};
                if (round[0] > round[1]) {//主队胜
                    textImageView1.setTextColor(fontBlackColor);
                    textImageView2.setTextColor(fontGrayColor);
                    textImageView2.icon.setAlpha(0.3f);
                    lineView.setBackground(left);
                } else {
                    textImageView1.setTextColor(fontGrayColor);
                    textImageView2.setTextColor(fontBlackColor);
                    textImageView1.icon.setAlpha(0.3f);
                    lineView.setBackground(right);
                }
            } else {                                                    //阵次时间
                // time is the fallback text formatTime receives; every caller passes "".
                tvOther.setText(TimeFormatter.formatTime(knockOutRound.getMatchTime(), time));
            }
        }
    }

    //填充小组赛的数据
    private void fillGroupGrades() {
        // Missing or empty group tables return before the container is cleared, so any group views
        // already present stay.
        ArrayList<GroupTable> groupTables = data.getCupGroupTable();
        if (groupTables == null || groupTables.size() == 0) {
            return;
        }

        LinearLayout groupListLayout = (LinearLayout) contentView.findViewById(R.id.layout_group_grade);
        // Cleared first so repeated refreshes do not stack sections.
        groupListLayout.removeAllViews();

        // Section title built in code: a gray bar 34dp high with 15dp left padding and vertically
        // centered text.
        TextView title = new TextView(getContext());
        title.setText(WeekUtils.getFormattedString(R.string.group_match));
        title.setBackgroundColor(WeekUtils.getColorById(R.color.page_gray));
        title.setPadding(WeekUtils.getPixelByDip(15), 0, 0, 0);
        title.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, WeekUtils.getPixelByDip(34));
        groupListLayout.addView(title, titleParams);

        for (GroupTable groupTable : groupTables) {
            // Each group adds a header row from the ranking item layout with the group name in the
            // rank column, then a vertical container of its rows with a 10dp bottom gap.
            View groupView = DradeLiaApplication.getLayoutInflater().inflate(R.layout.item_ranking, groupListLayout, false);
            TextView tvRank = (TextView) groupView.findViewById(R.id.tv_rank);
            tvRank.setTextColor(WeekUtils.getColorById(R.color.font_black_3));
            tvRank.setText(groupTable.getGroupName());
            groupListLayout.addView(groupView);

            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams.bottomMargin = WeekUtils.getPixelByDip(10);
            // Group tables never highlight the first row, unlike the league table.
            fillRankTable(linearLayout, groupTable.getGroupTable(), false);
            groupListLayout.addView(linearLayout, llParams);
        }
    }

    //刷新积分榜信息
    private void refreshRanks() {
        // With no data, only the empty placeholder is shown. Otherwise sections fill in order:
        // bracket, groups, league table, cup legend. A section with no data keeps or hides its own
        // views independently of the others.
        if (data == null) {
            showEmpty();
        } else {
            emptyErrorLayout.setVisibility(View.GONE);

            TextView tvTitle = (TextView) contentView.findViewById(R.id.title);
            // Hidden first and shown again only when a league table exists, so a cup-only
            // competition has no title.
            tvTitle.setVisibility(View.GONE);
            fillFightList();
            fillGroupGrades();
            ArrayList<TableRow> tableRows = data.getLeagueTable();

            if (tableRows != null && tableRows.size() > 0) {
                tvTitle.setText(data.getTitle());
                tvTitle.setVisibility(View.VISIBLE);
                LinearLayout tableLayout = (LinearLayout) contentView.findViewById(R.id.layout_ranks);
                tableLayout.removeAllViews();

                // Header row: an item_ranking inflated without binding, so it shows what the
                // layout itself contains, placed before the data rows.
                View titleLayout = inflater.inflate(R.layout.item_ranking, tableLayout, false);
                tableLayout.addView(titleLayout);
                fillRankTable(tableLayout, tableRows, true);
            }

            LinearLayout cupsLayout = (LinearLayout) contentView.findViewById(R.id.layout_cups);
            // Legend rows are cleared on every refresh and rebuilt from data.getCup().
            cupsLayout.removeAllViews();

            ArrayList<NameColor> nameColors = data.getCup();

            if (nameColors != null && nameColors.size() > 0) {
                for (NameColor nameColor : nameColors) {
                    // Each cup entry becomes a row with its name and a swatch colored through
                    // Color.parseColor, so color strings must be in a form it accepts, such as
                    // "#RRGGBB".
                    View cupItem = inflater.inflate(R.layout.item_cup, cupsLayout, false);
                    ((TextView) cupItem.findViewById(R.id.tv_cup_name)).setText(nameColor.getName());
                    ((ImageView) cupItem.findViewById(R.id.image_cup)).setBackgroundColor(Color.parseColor(nameColor.getColor()));
                    cupsLayout.addView(cupItem);
                }
            }
        }
    }

    //填充积分表
    private void fillRankTable(LinearLayout tableLayout, ArrayList<TableRow> rows, boolean isHighlightFirst) {
        // Appends one inflated row per TableRow without clearing tableLayout, so callers clear or
        // create the container first. A null or empty list adds nothing.
        if (rows != null && rows.size() > 0) {

            for (TableRow row : rows) {
                // Rank is compared as text, so only exactly "1" counts as first, and getRank must
                // be non-null.
                boolean isFirst = row.getRank().equals("1");
                View rankItem = inflater.inflate(R.layout.item_ranking, tableLayout, false);

                TextView tvRank = (TextView) rankItem.findViewById(R.id.tv_rank);
                tvRank.setText(row.getRank());

                // A non-empty rank color paints the rank cell and switches its text to white; the
                // same parseColor format applies.
                if (WeekUtils.notEmpty(row.getRankColor())) {
                    tvRank.setBackgroundColor(Color.parseColor(row.getRankColor()));
                    tvRank.setTextColor(WeekUtils.getColorById(R.color.white));
                }

                // Highlighted only when the caller asks, which is the league table.
                if (isFirst && isHighlightFirst) {                          //第一名默认突出显示
                    rankItem.setBackgroundColor(WeekUtils.getColorById(R.color.integral_rank_color));
                }
                // Remaining columns are copied as strings and all set to the same dark text color.
                TextView tvTeamName = (TextView) rankItem.findViewById(R.id.tv_team_name);
                tvTeamName.setText(row.getTeamName());
                tvTeamName.setTextColor(WeekUtils.getColorById(R.color.font_black_3));
                TextView tvMatchEnd = (TextView) rankItem.findViewById(R.id.tv_match_end);
                tvMatchEnd.setText(row.getMatchEnd());
                tvMatchEnd.setTextColor(WeekUtils.getColorById(R.color.font_black_3));
                TextView tvWin = (TextView) rankItem.findViewById(R.id.tv_win);
                tvWin.setText(row.getWin());
                tvWin.setTextColor(WeekUtils.getColorById(R.color.font_black_3));
                TextView tvDraw = (TextView) rankItem.findViewById(R.id.tv_draw);
                tvDraw.setText(row.getDraw());
                tvDraw.setTextColor(WeekUtils.getColorById(R.color.font_black_3));
                TextView tvLose = (TextView) rankItem.findViewById(R.id.tv_lose);
                tvLose.setText(row.getLose());
                tvLose.setTextColor(WeekUtils.getColorById(R.color.font_black_3));
                TextView tvGoalIn = (TextView) rankItem.findViewById(R.id.tv_goal_in);
                tvGoalIn.setText(row.getGoalIn());
                tvGoalIn.setTextColor(WeekUtils.getColorById(R.color.font_black_3));
                TextView tvMiss = (TextView) rankItem.findViewById(R.id.tv_miss);
                tvMiss.setText(row.getMiss());
                tvMiss.setTextColor(WeekUtils.getColorById(R.color.font_black_3));
                TextView tvRetain = (TextView) rankItem.findViewById(R.id.tv_retain);
                tvRetain.setText(row.getRetain());
                tvRetain.setTextColor(WeekUtils.getColorById(R.color.font_black_3));
                TextView tvAccumulateScore = (TextView) rankItem.findViewById(R.id.tv_accumulate_score);
                tvAccumulateScore.setText(row.getAccumulateScore());
                tvAccumulateScore.setTextColor(WeekUtils.getColorById(R.color.font_black_3));
                tableLayout.addView(rankItem);
            }
        }
    }

    //显示异常
    private void showError() {
        // Replaces any placeholder with an error view whose refresh button reloads the same tab.
        // The answer comes back through the receiver, which acts on it only while data is still
        // null.
        emptyErrorLayout.removeAllViews();
        emptyErrorLayout.setVisibility(View.VISIBLE);
        PlaceholderView errorView = new PlaceholderView(getActivity());
        errorView.setRefreshClickListener(new PlaceholderView.RefreshListener() {
            @Override
            public void onClick(View v) {
                RankingListManager.getInstance().loadIntegralInfo(tabId);
            }
        });

        emptyErrorLayout.addView(errorView.getErrorView());
    }

    //显示空白
    private void showEmpty() {
        // Replaces any placeholder with the empty view, which has no retry.
        emptyErrorLayout.removeAllViews();
        emptyErrorLayout.setVisibility(View.VISIBLE);
        PlaceholderView errorView = new PlaceholderView(getActivity());
        emptyErrorLayout.addView(errorView.getEmpty());
    }

    /**
     * Listens for the integral update action and reacts only when the broadcast's "tabId" extra,
     * defaulting to "0", equals this fragment's tabId.
     */
    private class IntegralUpdateReceiver extends CustomBroadcastReceiver {

        @Override
        protected void addFilter() {
            this.filter.addAction("action.UPDATE_INTEGRAL_INFO");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.UPDATE_INTEGRAL_INFO".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                // Broadcasts without extras are ignored and leave the dialog showing.
                if (bundle == null) return;

                String key = bundle.getString("tabId", "0");

                if (key.equals(tabId)) {
                    // Dismissed for every matching broadcast, even when data is already set.
                    Monitor.dismissDialog(loadingDialog);
                    if (data == null) {
                        // data is assigned before the status check, so on an error the value
                        // stored here decides whether a later broadcast fetches again.
                        data = RankingListManager.getInstance().getIntegralInfo(tabId);
                        if (DataResponse.STATUS_SUCCESS == RankingListManager.getInstance().getIntegralStatus(tabId)) {
                            refreshRanks();
                        } else {
                            showError();
                        }
                    }
                }
            }
        }
    }
}
