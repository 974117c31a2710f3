/*
 * Lists teams and tracks one chosen team by entity id, marking its row with the hint icon. The id
 * comes from the constructor. Tapping another row replaces the id, stores that team's name and
 * logo, then redraws so the hint moves to the matching row. The choice stays in memory until
 * saveVisitTeam writes the id, name and logo to CustomPreference.
 */
package com.dradelia.news.task.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.task.favorite.FavoriteItem;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.utils.CustomPreference;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;

public class VisitTeamAdapter extends BaseAdapter {
    private ArrayList<FavoriteItem> teams;
    /**
     * Id of the chosen team. On every redraw, each row compares its entity id against it.
     */
    private String visitTeamId;
    /**
     * Name and logo are set only by a click, so they stay null when the team was only passed to
     * the constructor.
     */
    private String visitTeamName;
    private String visitTeamLogo;

    public Object getItem(int position) {
        return getTeam(position);
    }

    public VisitTeamAdapter(ArrayList<FavoriteItem> teams, String visitTeamId) {
        this.teams = teams;
        this.visitTeamId = visitTeamId;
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
        // Entity ids must be non-null since equals is called on them. A null visitTeamId matches
        // no row.
        if (getTeam(position).getEntityId().equals(this.visitTeamId)) {
            viewHolder.hintView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hintView.setVisibility(View.GONE);
        }
        // A new listener is made on each bind because recycled rows can show different teams.
        viewHolder.rootView.setOnClickListener(new VisitTeamClickListener(viewHolder.hintView, getTeam(position)));
        return convertView;
    }

    /**
     * Swaps the list and redraws. The chosen id is kept even if the new list lacks that team.
     */
    public void setTeams(ArrayList<FavoriteItem> teams) {
        this.teams = teams;
        notifyDataSetChanged();
    }

    // persists the selected team to the shared preferences
    public void saveVisitTeam() {
        // If no row has been clicked since construction, the name and logo written here are null.
        CustomPreference.get().put("favorite_visit_team_id", this.visitTeamId);
        CustomPreference.get().put("FAVORITE_VISIT_TEAM_IDfavorite_visit_team_name", this.visitTeamName);
        CustomPreference.get().put("favorite_visit_team_logo", this.visitTeamLogo);
    }

    private class VisitTeamClickListener implements View.OnClickListener {
        private View hintView;
        private FavoriteItem team;

        public VisitTeamClickListener(View hintView, FavoriteItem team) {
            this.hintView = hintView;
            this.team = team;
        }

        @Override
        @TransformedDCSDK
        public void onClick(View view) {
            if (Monitor.onViewClick(view)) {
                Monitor.onViewClickEnd(null);
            } else {
                this.hintView.setVisibility(View.VISIBLE);
                // Tapping the team that is already chosen only hides this view and leaves
                // visitTeamId unchanged; the redraw below then sets each hint from visitTeamId
                // again. Tapping another team makes it the choice. For example, tapping a team
                // with id "b" while "a" is chosen moves the hint from row "a" to row "b".
                if (this.team.getEntityId().equals(visitTeamId)) {
                    this.hintView.setVisibility(View.GONE);
                } else {
                    this.hintView.setVisibility(View.VISIBLE);
                    visitTeamId = this.team.getEntityId();
                    visitTeamName = this.team.getEntityName();
                    visitTeamLogo = this.team.getEntityImg();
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
