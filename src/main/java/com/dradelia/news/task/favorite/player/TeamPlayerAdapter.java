/*
 * Shows a team's head coach and squad as a single RecyclerView row built by hand. The row is an
 * empty vertical LinearLayout. On each bind it is cleared and refilled from the info currently
 * held by the TeamPlayerManager singleton: first a coach header and detail block, then one titled
 * section per position group. The adapter keeps no data of its own, so it shows whatever the
 * manager holds at bind time.
 */
package com.dradelia.news.task.favorite.player;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.model.TeamPlayer;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.recycler_creator.SimpleViewHolder;

import java.util.ArrayList;

public class TeamPlayerAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater = DradeLiaApplication.getLayoutInflater();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout view = new LinearLayout(DradeLiaApplication.getInstance());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOrientation(LinearLayout.VERTICAL);
        // The holder is given no activity; it only carries the container view.
        return new SimpleViewHolder(null, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind rebuilds the whole row from scratch, inflating every child view again.
        bindCoachInfo((LinearLayout) holder.itemView, TeamPlayerManager.getInstance().getInfo());
    }

    @Override
    public int getItemCount() {
        TeamPlayerInfo info = TeamPlayerManager.getInstance().getInfo();
        // At most one row exists: 0 when all four player lists are empty and 1 otherwise, so coach
        // details alone show nothing. For example, 2 keepers and no other players gives 1.
        return info.getBacks().size() == 0 && info.getForwards().size() == 0 && info.getKeepers().size() == 0 && info.getMidfielders().size() == 0 ? 0 : 1;

    }

    /**
     * 绑定主教练信息界面
     *
     * @param view 初始LinearLayout
     * @param info 主教练及所有球员信息
     */
    private void bindCoachInfo(LinearLayout view, TeamPlayerInfo info) {
        // The same container may be bound again, so its old children are dropped first to avoid
        // stacking a second copy of the content.
        view.removeAllViews();
        final LinearLayout coachLayout = view;
        final View coachTitle = inflater.inflate(R.layout.item_player_info_title, coachLayout, false);
        // The coach header reuses the player title layout, so the assist, goal and appearance
        // columns are hidden.
        coachTitle.findViewById(R.id.tv_assist).setVisibility(View.GONE);
        coachTitle.findViewById(R.id.tv_goal_in).setVisibility(View.GONE);
        coachTitle.findViewById(R.id.tv_appearance).setVisibility(View.GONE);
        TextView title_tv = (TextView) coachTitle.findViewById(R.id.tv_title);
        title_tv.setText("主教练");//绑定头部信息
        coachLayout.addView(coachTitle);//注册头部信息

        final View coachDetail = inflater.inflate(R.layout.item_coach_info_detail, coachLayout, false);

        TextView name_tv = (TextView) coachDetail.findViewById(R.id.tv_name);
        TextView country_tv = (TextView) coachDetail.findViewById(R.id.tv_country);
        TextView age_tv = (TextView) coachDetail.findViewById(R.id.tv_age);
        // Age is set only when it is non-empty, so "52" shows as "52岁"; otherwise the layout's own
        // text stays.
        if (WeekUtils.notEmpty(info.getCoachAge())) {
            age_tv.setText(String.valueOf(info.getCoachAge() + "岁"));
        }
        country_tv.setText(info.getCoachCountry());
        name_tv.setText(info.getCoachName());
        coachLayout.addView(coachDetail);//注册详细信息

        // Sections appear in this fixed order, and empty ones add nothing.
        addPlayerSection(coachLayout, "前锋", info.getForwards());
        addPlayerSection(coachLayout, "中场", info.getMidfielders());
        addPlayerSection(coachLayout, "后卫", info.getBacks());
        addPlayerSection(coachLayout, "门将", info.getKeepers());

    }

    private void addPlayerSection(LinearLayout linearLayout, String title, ArrayList<TeamPlayer> players) {
        // A null or empty list adds neither a title nor any rows.
        if (players == null || players.size() == 0) return;
        View playTitle = inflater.inflate(R.layout.item_player_info_title, linearLayout, false);
        TextView title_tv = (TextView) playTitle.findViewById(R.id.tv_title);
        title_tv.setText(title);//绑定头部信息
        linearLayout.addView(playTitle);//注册头部信息
        for (int i = 0; i < players.size(); i++) {
            TeamPlayer teamPlayer = players.get(i);
            View view = inflater.inflate(R.layout.item_player_info_detail, linearLayout, false);
            TextView number = (TextView) view.findViewById(R.id.tv_number);
            TextView name = (TextView) view.findViewById(R.id.tv_name);
            TextView assist = (TextView) view.findViewById(R.id.tv_assist);
            TextView goal = (TextView) view.findViewById(R.id.tv_goal_in);
            TextView appearance = (TextView) view.findViewById(R.id.tv_appearance);
            // Empty values show "-", and a number such as "7" becomes "7号".
            number.setText(String.valueOf(WeekUtils.notEmpty(teamPlayer.getNumber()) ? teamPlayer.getNumber() + "号" : "-"));
            name.setText(WeekUtils.notEmpty(teamPlayer.getName()) ? teamPlayer.getName() : "-");
            assist.setText(WeekUtils.notEmpty(teamPlayer.getAssist()) ? teamPlayer.getAssist() : "-");
            goal.setText(WeekUtils.notEmpty(teamPlayer.getGoalIn()) ? teamPlayer.getGoalIn() : "-");
            appearance.setText(WeekUtils.notEmpty(teamPlayer.getAppearance()) ? teamPlayer.getAppearance() : "-");
            linearLayout.addView(view);
            // Dividers 1 pixel high go between rows only: three players yield two dividers, with
            // none after the last.
            if (i < (players.size() - 1)) {
                View divider = new View(DradeLiaApplication.getInstance().getApplicationContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                divider.setBackgroundColor(WeekUtils.getColorById(R.color.divider_gray));
                linearLayout.addView(divider, params);
            }
        }
    }
}
