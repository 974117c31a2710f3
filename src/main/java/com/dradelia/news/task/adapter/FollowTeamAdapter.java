/*
 * Lets the user pick one club team and one national team from a list of FavoriteItem entries. The
 * constructor seeds both picks from FavoriteManager, and getView shows a row's hint icon when its
 * entity id equals either pick. A tap sends the team, by getCountryTeam, into the national or the
 * club pick and copies it into the hosting ChooseFollowActivity. It then asks the activity to
 * refresh and redraws the list, so the old pick's hint clears.
 */
package com.dradelia.news.task.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.task.favorite.ChooseFollowActivity;
import com.dradelia.news.task.favorite.FavoriteItem;
import com.dradelia.news.task.favorite.FavoriteManager;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.utils.CustomPreference;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;

public class FollowTeamAdapter extends BaseAdapter {
    private ChooseFollowActivity activity;
    /**
     * Id of the club pick. The constructor and the click listener keep it in step with
     * currentTeam, and it is null when FavoriteManager has no club team.
     */
    public String currentTeamId;
    /**
     * Id of the national pick, kept in step with defaultTeam in the same way.
     */
    public String defaultTeamId;
    private ArrayList<FavoriteItem> teams;
    private CustomPreference preference = CustomPreference.get(AccountInfoService.getId());
    public FavoriteItem currentTeam;
    public FavoriteItem defaultTeam;

    public Object getItem(int position) {
        return getTeam(position);
    }

    /**
     * The activity must be a ChooseFollowActivity. Otherwise the cast throws ClassCastException,
     * and the click listener also writes into that activity's fields.
     */
    public FollowTeamAdapter(Activity activity, ArrayList<FavoriteItem> teams) {
        this.activity = (ChooseFollowActivity) activity;
        this.teams = teams;
        this.currentTeam = FavoriteManager.getInstance().getClubTeam();
        this.defaultTeam = FavoriteManager.getInstance().getNationTeam();

        if (defaultTeam != null) {
            this.defaultTeamId = defaultTeam.getEntityId();
        }
        if (currentTeam != null) {
            this.currentTeamId = currentTeam.getEntityId();
        }

    }

    public int getCount() {
        return this.teams.size();
    }

    public FavoriteItem getTeam(int position) {
        return this.teams.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = DradeLiaApplication.getLayoutInflater().inflate(R.layout.item_follow_team, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_team_name);
            viewHolder.logoView = (ImageView) convertView.findViewById(R.id.image_team_logo);
            viewHolder.hintView = (ImageView) convertView.findViewById(R.id.image_follow_hint);
            viewHolder.rootView = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        new ImageAgent.Builder().setUrl(getTeam(position).getEntityImg()).setImageView(viewHolder.logoView).fetch();
        viewHolder.nameView.setText(getTeam(position).getEntityName());
        String teamId = getTeam(position).getEntityId();
        // Each team id must be non-null because equals is called on it. The hint shows for a match
        // with either pick, so a row whose id equals defaultTeamId keeps its hint even though it
        // is not the club. Here 8 is View.GONE and 0 is View.VISIBLE.
        if (!teamId.equals(this.currentTeamId) && !teamId.equals(this.defaultTeamId)) {
            viewHolder.hintView.setVisibility(8);
        } else {
            viewHolder.hintView.setVisibility(0);
        }
        // A new listener is bound on every call because recycled rows move to other teams. It
        // captures this row's hint view and team.
        viewHolder.rootView.setOnClickListener(new TeamClickListener(viewHolder.hintView, getTeam(position)));
        return convertView;
    }

    /**
     * Replaces the whole list and redraws. The current picks are kept, so a pick that is missing
     * from the new list just shows no hint.
     */
    public void setTeams(ArrayList<FavoriteItem> teams) {
        this.teams = teams;
        notifyDataSetChanged();
    }

    /**
     * Unlike the public id fields, this reads the id from the stored FavoriteItem and returns null
     * when there is none.
     */
    public String getDefaultTeamId() {
        return this.defaultTeam != null ? this.defaultTeam.getEntityId() : null;
    }

    public String getCurrentTeamId() {
        return this.currentTeam != null ? this.currentTeam.getEntityId() : null;
    }

    private class TeamClickListener implements View.OnClickListener {
        private View hintView;
        private FavoriteItem team;

        public TeamClickListener(View hintView, FavoriteItem team) {
            this.hintView = hintView;
            this.team = team;
        }

        @Override
        @TransformedDCSDK
        public void onClick(View view) {
            if (Monitor.onViewClick(view)) {
                Monitor.onViewClickEnd(null);
            } else {
                // The hint shows at once. The notifyDataSetChanged call below then sets every
                // row's hint from the updated ids.
                this.hintView.setVisibility(0);
                // A country team replaces only the national pick and a club team only the club
                // pick, so one of each can be selected at the same time.
                if (this.team.getCountryTeam()) {
                    defaultTeam = this.team;
                    defaultTeamId = this.team.getEntityId();
                    activity.nationalTeam = defaultTeam;
                    activity.refreshTeams();
                } else {
                    currentTeam = this.team;
                    currentTeamId = this.team.getEntityId();
                    activity.clubTeam = currentTeam;
                    activity.refreshTeams();
                }
                notifyDataSetChanged();
                Monitor.onViewClickEnd(null);
            }
        }
    }

    private class ViewHolder {
        ImageView hintView;
        ImageView logoView;
        TextView nameView;
        View rootView;
    }
}
