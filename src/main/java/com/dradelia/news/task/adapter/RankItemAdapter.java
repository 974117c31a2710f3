/*
 * Renders the full ranking detail list, one row per RankItem. Each row shows the rank number, or a
 * first-place icon for rank "1". It also shows a logo built fresh into an emptied container, the
 * names, and one fixed-width column per value string. The type passed to the constructor chooses
 * the row style. Type 1 gives team rows with a square team logo and the team name only; any other
 * value gives player rows with a round avatar and both names.
 */
package com.dradelia.news.task.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.model.sports.RankItem;
import com.dradelia.news.model.sports.Ranking;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.widget.CircleImageView;

import java.util.ArrayList;

public class RankItemAdapter extends BaseAdapter {
    private Context context;
    private Ranking ranking;
    private ArrayList<RankItem> items;
    /**
     * Layout mode, fixed at construction. 1 means team rows and every other value is treated as
     * player rows.
     */
    private int type;
    private LayoutInflater inflater = DradeLiaApplication.getLayoutInflater();

    public Object getItem(int position) {
        return getRankItem(position);
    }

    public RankItemAdapter(Context context, Ranking ranking, ArrayList<RankItem> items, int type) {
        this.context = context;
        this.ranking = ranking;
        this.items = items;
        this.type = type;
    }

    public int getCount() {
        return this.items.size();
    }

    public RankItem getRankItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled rows keep their views in a ViewHolder tag. Every visibility, text and child list is
     * set on each call, so nothing from the previous item stays in the row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.item_rank_detail, parent, false);
            viewHolder.valueLayout = (LinearLayout) convertView.findViewById(R.id.layout_value);
            viewHolder.rankView = (TextView) convertView.findViewById(R.id.tv_rank);
            viewHolder.teamNameView = (TextView) convertView.findViewById(R.id.tv_team_name);
            viewHolder.playerNameView = (TextView) convertView.findViewById(R.id.tv_player_name);
            viewHolder.logoLayout = (LinearLayout) convertView.findViewById(R.id.layout_logo);
            viewHolder.rankImage = (ImageView) convertView.findViewById(R.id.image_rank);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RankItem item = (RankItem) getItem(position);
        viewHolder.rankView.setText(item.getRank());
        // first place shows an icon instead of the number
        if ("1".equals(item.getRank())) {
            viewHolder.rankView.setVisibility(8);
            viewHolder.rankView.setText("");
            viewHolder.rankImage.setVisibility(0);
            viewHolder.rankImage.setBackgroundDrawable(WeekUtils.getDrawableById(R.drawable.icon_rank_first));
        } else {
            viewHolder.rankImage.setVisibility(8);
            viewHolder.rankImage.setBackgroundDrawable(null);
            viewHolder.rankView.setVisibility(0);
            viewHolder.rankView.setText(item.getRank());
        }
        // The logo container must be emptied first because a new ImageView is added on each bind.
        // Without this, a recycled row would stack several logos.
        viewHolder.logoLayout.removeAllViews();
        // Team mode puts the team name in the player-name slot and hides the separate team-name
        // view. Player mode shows both names.
        if (this.type == 1) {
            ImageView imageView = new ImageView(this.context);
            ImageAgent.load(item.getTeamLogo())
                    .setErrorResId(R.drawable.error_team_logo)
                    .setPlaceholderResId(R.drawable.default_team_logo)
                    .setImageView(imageView).fetch();
            viewHolder.logoLayout.addView(imageView);
            viewHolder.teamNameView.setVisibility(8);
            viewHolder.playerNameView.setText(item.getTeamName());
        } else {
            CircleImageView circleImageView = new CircleImageView(this.context);
            ImageAgent.load(item.getPlayerAvatar()).setErrorResId(R.drawable.icon_mine)
                    .setPlaceholderResId(R.drawable.icon_avatar_place)
                    .setImageView(circleImageView).fetch();
            viewHolder.logoLayout.addView(circleImageView);
            viewHolder.teamNameView.setVisibility(0);
            viewHolder.teamNameView.setText(item.getTeamName());
            viewHolder.playerNameView.setText(item.getPlayerName());
        }
        ArrayList<String> valueArray = item.getValues();
        // Cleared for the same reason as the logo container. A null or empty values list leaves it
        // empty.
        viewHolder.valueLayout.removeAllViews();
        if (valueArray != null && valueArray.size() > 0) {
            // Each value gets a column 60dp wide and as tall as the row, since -1 is MATCH_PARENT.
            // For example, values ["12", "3"] give two centered 12sp columns, 120dp wide in total.
            int width = WeekUtils.getPixelByDip(60);
            LayoutParams params = new LayoutParams(width, -1);
            for (String value : valueArray) {
                TextView valueView = new TextView(this.context);
                valueView.setText(value);
                valueView.setTextSize(12.0F);
                valueView.setTextColor(WeekUtils.getColorById(R.color.font_black_3));
                valueView.setGravity(Gravity.CENTER);
                viewHolder.valueLayout.addView(valueView, params);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView rankView;
        TextView playerNameView;
        TextView teamNameView;
        LinearLayout logoLayout;
        LinearLayout valueLayout;
        ImageView rankImage;
    }
}
