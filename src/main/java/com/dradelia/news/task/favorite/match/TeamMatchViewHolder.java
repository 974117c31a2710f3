/*
 * Builds and fills one match row of a team's schedule. MatchViewCreator inflates the row, looks up
 * its views and tags both the row and its follow icon with the holder, so one shared
 * ItemClickListener can find the match behind either. bindHolder shows a score coloured for win,
 * draw or loss on ended matches and a follow toggle on the rest, plus date, league, round, team
 * names and logos. TeamMatchAdapter sets the month flags before each bind and reads monthText for
 * its sticky label.
 */
package com.dradelia.news.task.favorite.match;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelia.data_cache.MatchInfo;
import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.task.favorite.FavoriteManager;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.publicservice.MatchFollowService;
import com.dradelia.tech.util.TypefaceTool;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.recycler_creator.SimpleViewHolder;
import com.sydator.tech.recycler_creator.ViewCreator;
import com.sydator.tech.utils.DateTimeTools;
import com.sydator.tech.utils.ViewUtils;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

public class TeamMatchViewHolder extends SimpleViewHolder<MatchInfo> {

    private View placeHolderView;
    /**
     * Public because the sticky helper in TeamMatchAdapter reads it as the row's month label.
     */
    public TextView monthText;
    private TextView hostNameView;
    private TextView guestNameView;
    private TextView leagueView;
    private TextView scoreView;
    private TextView detailTimeView;
    private TextView penaltyView;
    private ImageView hostLogoView;
    private ImageView guestLogoView;
    private ImageView followView;
    private ViewGroup itemLayout;

    public static class MatchViewCreator extends ViewCreator {
        /**
         * TeamMatchAdapter passes this key to bindType, pairing its view type 0 with this creator.
         */
        public static final String typeName = MatchViewCreator.class.getName();
        private final LayoutInflater inflater = DradeLiaApplication.getLayoutInflater();

        @Override
        public void onBindView(@NonNull SimpleViewHolder viewHolder) {
            // The cast relies on every holder bound through this creator having come from
            // createHolder.
            bindHolder((TeamMatchViewHolder) viewHolder);
        }

        @NonNull
        @Override
        public SimpleViewHolder onCreateViewHolder(@NonNull Activity activity, @NonNull ViewGroup parent) {
            return createHolder(activity, parent);
        }

        @NonNull
        public TeamMatchViewHolder createHolder(@NonNull Activity activity, @NonNull ViewGroup parent) {
            View layout = inflater.inflate(R.layout.item_match_event, parent, false);
            TeamMatchViewHolder holder = new TeamMatchViewHolder(activity, layout);
            holder.monthText = layout.findViewById(R.id.tv_month_time);
            holder.detailTimeView = layout.findViewById(R.id.tv_detail_time);
            holder.hostNameView = layout.findViewById(R.id.tv_host_name);
            holder.guestNameView = layout.findViewById(R.id.tv_visit_name);
            holder.leagueView = layout.findViewById(R.id.tv_match_class);
            holder.scoreView = layout.findViewById(R.id.tv_score);
            holder.hostLogoView = layout.findViewById(R.id.image_host_logo);
            holder.guestLogoView = layout.findViewById(R.id.image_visit_logo);
            holder.followView = layout.findViewById(R.id.image_follow);
            holder.itemLayout = layout.findViewById(R.id.layout_item);
            holder.penaltyView = layout.findViewById(R.id.tv_penalty);
            holder.placeHolderView = layout.findViewById(R.id.place_holder);
            // One listener instance serves every row. The tags set below are how it finds which
            // holder, and so which match, was clicked.
            holder.itemLayout.setOnClickListener(ItemClickListener.INSTANCE);
            holder.followView.setOnClickListener(ItemClickListener.INSTANCE);
            ViewUtils.setTag(holder.itemLayout, holder);
            ViewUtils.setTag(holder.followView, holder);
            return holder;
        }

        public void bindHolder(@NonNull TeamMatchViewHolder holder) {
            // With no data the views keep whatever an earlier bind left.
            MatchInfo info = holder.data;
            if (info != null) {
                // 占位
                if (holder.monthStart) {
                    // Shown only on the first row of each month.
                    holder.placeHolderView.setVisibility(View.VISIBLE);
                } else {
                    holder.placeHolderView.setVisibility(View.GONE);
                }
                // 比分和关注
                if (MatchInfo.STATUS_END.equals(info.getMatchStatus())) {
                    TypefaceTool.setTypeface(holder.scoreView);
                    // 显示比分
                    holder.followView.setVisibility(View.INVISIBLE);
                    // The hidden icon and score views use INVISIBLE rather than GONE, so they keep
                    // their layout space whichever of the two is showing.
                    holder.scoreView.setVisibility(View.VISIBLE);

                    int[] scores = info.getAllScores();
                    // Scores 2 and 1 give "2 : 1". The colour check below treats the first score
                    // as the host's.
                    String score = String.valueOf(scores[0] + " : " + scores[1]);
                    holder.scoreView.setText(score);
                    // 点球赛事
                    if (info.getPenaltyScores()[0] != -1) {
                        // Shown whenever the first penalty value is not -1.
                        holder.penaltyView.setVisibility(View.VISIBLE);
                    } else {
                        holder.penaltyView.setVisibility(View.INVISIBLE);
                    }
                    // 输赢颜色
                    String teamId = FavoriteManager.getInstance().getSelectedId();
                    // Red marks a win for the selected team, blue any draw, and green everything
                    // else. Example: the selected team is the guest and the score is 1 : 2, so the
                    // second clause holds and the result is red. At 2 : 2 the first test fails and
                    // the draw branch gives blue.
                    if ((info.getHostId().equals(teamId) && scores[0] > scores[1]) ||
                            (info.getGuestId().equals(teamId) && scores[0] < scores[1])) {
                        holder.scoreView.setBackgroundColor(WeekUtils.getColorById(R.color.font_red));
                    } else if (scores[0] == scores[1]) {
                        holder.scoreView.setBackgroundColor(WeekUtils.getColorById(R.color.font_blue));
                    } else {
                        holder.scoreView.setBackgroundColor(WeekUtils.getColorById(R.color.font_green));
                    }
                } else {
                    holder.penaltyView.setVisibility(View.INVISIBLE);
                    // 显示关注
                    holder.scoreView.setVisibility(View.INVISIBLE);
                    holder.followView.setVisibility(View.VISIBLE);
                    // The follow state comes from MatchFollowService, keyed by match id. The click
                    // listener below flips it and redraws the icon.
                    if (MatchFollowService.isFollow(info.getMatchId())) {
                        holder.followView.setImageResource(R.drawable.logo_like);
                    } else {
                        holder.followView.setImageResource(R.drawable.logo_unlike);
                    }
                }
                // 显示时间
                holder.monthText.setText(DateTimeTools.parse(info.getMatchTimeMillis(), "yyyy年MM月"));
                // Month-day and time for the row. The year-month text set just before is what the
                // sticky helper reads as the month label.
                holder.detailTimeView.setText(DateTimeTools.parse(info.getMatchTimeMillis(),"MM-dd HH:mm"));
                // 显示主赛事和轮次
                String round = WeekUtils.isEmpty(info.getRoundName()) ?
                        "" : (" " + info.getRoundName());
                String league = WeekUtils.isEmpty(info.getLeagueName()) ?
                        "" : info.getLeagueName();
                // League "Cup" with round "Final" gives "Cup Final". An empty league with round
                // "Final" gives " Final" with its leading space, and both empty give an empty
                // text.
                holder.leagueView.setText(String.valueOf(league + round));
                // 主队和客队
                holder.hostNameView.setText(info.getHostName());
                holder.guestNameView.setText(info.getGuestName());
                // 主队和客队的图标
                ImageAgent.load(info.getHostLogo())
                        .setErrorResId(R.drawable.error_team_logo)
                        .setPlaceholderResId(R.drawable.default_team_logo)
                        .setImageView(holder.hostLogoView)
                        .fetch();
                ImageAgent.load(info.getGuestLogo())
                        .setErrorResId(R.drawable.error_team_logo)
                        .setPlaceholderResId(R.drawable.default_team_logo)
                        .setImageView(holder.guestLogoView)
                        .fetch();
            }
        }
    }

    /**
     * TeamMatchAdapter sets these before each bind. Only monthStart is read here, to show the
     * placeholder.
     */
    public boolean monthStart;
    public boolean monthEnd;

    public TeamMatchViewHolder(Activity activity, View layout) {
        super(activity, layout);
    }

    private static class ItemClickListener implements View.OnClickListener {
        /**
         * The listener holds no state, so one instance is shared by all rows.
         */
        private static final ItemClickListener INSTANCE = new ItemClickListener();

        @Override
        @TransformedDCSDK
        public void onClick(View view) {
            if (Monitor.onViewClick(view)) {
                Monitor.onViewClickEnd(null);
            } else {
                // The holder comes from the tag that createHolder set on both the row layout and
                // the follow icon.
                TeamMatchViewHolder holder = (TeamMatchViewHolder) ViewUtils.getTag(view, TeamMatchViewHolder.class);
                String matchId = null;
                if (holder != null && holder.data != null) {
                    matchId = holder.data.getMatchId();
                }
                if (WeekUtils.notEmpty(matchId)) {
                    // The clicked view is told apart by identity. The row layout opens match
                    // detail with both teams' ids and names, while the follow icon flips the
                    // follow state.
                    if (view == holder.itemLayout) {
                        // 跳转到详情
                        Bundle bundle = new Bundle();
                        bundle.putString("matchId", holder.data.getMatchId());
                        bundle.putString("hostId", holder.data.getHostId());
                        bundle.putString("visitId", holder.data.getGuestId());
                        bundle.putString("hostName", holder.data.getHostName());
                        bundle.putString("visitName", holder.data.getGuestName());
                        WeekUtils.openUri("match_detail", bundle);
                    } else if (view == holder.followView) {
                        // 设置关注
                        if (MatchFollowService.isFollow(matchId)) {
                            MatchFollowService.setFollow(matchId, false);
                        } else {
                            MatchFollowService.setFollow(matchId, true);
                        }
                        // The icon is chosen by reading the state back after setting it, so it
                        // shows what MatchFollowService reports rather than the value just
                        // requested.
                        if (MatchFollowService.isFollow(matchId)) {
                            holder.followView.setImageDrawable(WeekUtils.getDrawableById(R.drawable.logo_like));
                        } else {
                            holder.followView.setImageDrawable(WeekUtils.getDrawableById(R.drawable.logo_unlike));
                        }
                    }
                }
                Monitor.onViewClickEnd(null);
            }
        }
    }
}
