/*
 * Builds the ranking overview page, where each list row is one Ranking section. A section has a
 * title, a header label, a "watch all" link and an inline preview of its items. bindSection
 * rebuilds the preview container on every bind: it inflates one item_rank view per RankItem, or
 * adds a single placeholder message when there are none. pageType chooses team previews (1) or
 * player previews (2) and picks the placeholder text. When the link opens RankDetailActivity for
 * the section, pageType is passed on together with tabId.
 */
package com.dradelia.news.task.adapter;

import android.content.Context;
import android.os.Bundle;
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
import com.dradelia.news.context.UriRouterService;
import com.dradelia.news.model.sports.RankItem;
import com.dradelia.news.model.sports.Ranking;
import com.dradelia.news.task.rankinglist.RankDetailActivity;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.util.TypefaceTool;
import com.sydator.tech.image.ImageAgent;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;

public class RankSectionAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Ranking> sections;
    /**
     * 1 for team rankings and 2 for player rankings. Any other value leaves the names, logos and
     * placeholder text unset.
     */
    private int pageType;
    /**
     * Passed unchanged to the detail screen along with the section's id.
     */
    private String tabId;
    private LayoutInflater inflater = DradeLiaApplication.getLayoutInflater();

    public Object getItem(int position) {
        return getSection(position);
    }

    public RankSectionAdapter(Context context, ArrayList<Ranking> sections, int pageType, String tabId) {
        this.context = context;
        this.sections = sections;
        this.pageType = pageType;
        this.tabId = tabId;
    }

    public int getCount() {
        return sections.size();
    }

    public Ranking getSection(int position) {
        return sections.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the four container views are cached. All section content is rebuilt in bindSection
     * because a recycled row may have held another section.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category_content, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.headerView = (TextView) convertView.findViewById(R.id.tv_header);
            viewHolder.watchAllLayout = (LinearLayout) convertView.findViewById(R.id.layout_watch_all);
            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindSection(viewHolder, (Ranking) getItem(position), parent);
        return convertView;
    }

    private void bindSection(ViewHolder viewHolder, final Ranking ranking, ViewGroup viewGroup) {
        viewHolder.titleView.setText(ranking.getRankName());
        // Only the first header entry is shown, so the header list needs at least one element. An
        // empty list makes get(0) throw IndexOutOfBoundsException.
        viewHolder.headerView.setText(ranking.getRankHeader().get(0));
        // Reset to visible on every bind because the empty-section branch hides it, and the row
        // view may be reused for a section that has items.
        viewHolder.watchAllLayout.setVisibility(View.VISIBLE);
        viewHolder.watchAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @TransformedDCSDK
            public void onClick(View view) {
                if (Monitor.onViewClick(view)) {
                    Monitor.onViewClickEnd(null);
                } else {
                    // Carries rankId, tabId, pageTitle (the section name) and pageType to the
                    // detail screen. The final ranking parameter lets this listener capture the
                    // section.
                    Bundle bundle = new Bundle();
                    bundle.putString("rankId", ranking.getRankId());
                    bundle.putString("tabId", RankSectionAdapter.this.tabId);
                    bundle.putString("pageTitle", ranking.getRankName());
                    bundle.putInt("pageType", RankSectionAdapter.this.pageType);
                    UriRouterService.startActivity(RankDetailActivity.class, bundle);
                    Monitor.onViewClickEnd(null);
                }
            }

        });
        ArrayList<RankItem> items = ranking.getRankData();
        // Emptied first because previews and placeholders are added as new children. Without it, a
        // recycled row would keep the previous section's content.
        viewHolder.contentLayout.removeAllViews();
        if (items == null || items.size() == 0) {
            TextView textView = new TextView(context);
            // The placeholder fills the width at a height of 60dp. With pageType 2 it shows the
            // no-player text and with 1 the no-team text; otherwise it stays blank. In every case
            // the link is hidden.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, WeekUtils.getPixelByDip(60));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(WeekUtils.getColorById(R.color.gray_9));
            textView.setTextSize(13.0F);
            if (pageType == 2) {
                textView.setText(WeekUtils.getFormattedString(R.string.no_player_rank, new Object[0]));
            } else if (pageType == 1) {
                textView.setText(WeekUtils.getFormattedString(R.string.no_team_rank, new Object[0]));
            }
            viewHolder.watchAllLayout.setVisibility(View.GONE);
            viewHolder.contentLayout.addView(textView, params);
        } else {
            viewHolder.contentLayout.removeAllViews();
            for (RankItem rankItem : items) {
                // The list is passed as parent only for layout parameters. With attachToRoot false
                // the view stays out of the list and is added to the section's container below.
                View itemView = inflater.inflate(R.layout.item_rank, viewGroup, false);
                TextView rankView = (TextView) itemView.findViewById(R.id.tv_rank);
                ImageView logoView = (ImageView) itemView.findViewById(R.id.image_rank_logo);
                TextView teamNameView = (TextView) itemView.findViewById(R.id.tv_rank_team_name);
                TextView playerNameView = (TextView) itemView.findViewById(R.id.tv_rank_player_name);
                TextView valueView = (TextView) itemView.findViewById(R.id.tv_rank_value);
                // first place shows an icon instead of the number
                if ("1".equals(rankItem.getRank())) {
                    rankView.setText("");
                    rankView.setBackgroundDrawable(WeekUtils.getDrawableById(R.drawable.icon_rank_first));
                } else {
                    rankView.setText(rankItem.getRank());
                    rankView.setBackgroundDrawable(null);
                }
                // Team previews put the team name in the player-name view, hide the team-name view
                // and load the team logo. Player previews show both names and the avatar.
                if (pageType == 1) {
                    teamNameView.setVisibility(View.GONE);
                    playerNameView.setText(rankItem.getTeamName());
                    ImageAgent.load(rankItem.getTeamLogo())
                            .setErrorResId(R.drawable.error_team_logo)
                            .setPlaceholderResId(R.drawable.default_team_logo)
                            .setImageView(logoView).fetch();
                } else if (pageType == 2) {
                    teamNameView.setText(rankItem.getTeamName());
                    playerNameView.setText(rankItem.getPlayerName());
                    ImageAgent.load(rankItem.getPlayerAvatar())
                            .setErrorResId(R.drawable.icon_mine)
                            .setPlaceholderResId(R.drawable.icon_avatar_place)
                            .setImageView(logoView).fetch();
                }
                ArrayList<String> valueArray = rankItem.getValues();
                // The typeface is applied to every value view, but only the first value string is
                // shown. A null or empty list leaves the view's text untouched.
                TypefaceTool.setTypeface(valueView);
                if (valueArray != null && valueArray.size() > 0) {
                    valueView.setText(valueArray.get(0));
                }
                viewHolder.contentLayout.addView(itemView);
            }
        }
    }

    private class ViewHolder {
        TextView titleView, headerView;
        LinearLayout contentLayout, watchAllLayout;
    }

}
