/*
 * Shows the selected favourite team's cup rankings as a single list row, read from TeamRankStore
 * each time the row is bound. The row holds a title, one inflated view per ranking entry and one
 * legend view per cup. An entry's rank badge takes its colour from the cup at the position its
 * colour index names. The adapter keeps no data of its own, so both the item count and the row
 * contents come from the store's current snapshot.
 */
package com.dradelia.news.task.favorite.rank;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.model.CupRankings;
import com.dradelia.news.model.TeamColor;
import com.dradelia.news.model.TeamRankItem;
import com.dradelia.news.task.favorite.FavoriteManager;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.recycler_creator.SimpleViewHolder;

import java.util.ArrayList;

public class TeamRankAdapter extends RecyclerView.Adapter {

    /**
     * Used only to create the row itself; the child views built in bindTeamRank call the
     * application inflater directly.
     */
    private final LayoutInflater inflater;

    public TeamRankAdapter() {
        inflater = DradeLiaApplication.getLayoutInflater();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_favorite_team_rank, parent, false);
        // Only the item view is needed later, because binding looks up every child by id on each
        // call.
        return new SimpleViewHolder<>(null, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        TextView title = view.findViewById(R.id.title);
        LinearLayout cupsLayout = view.findViewById(R.id.layout_cups);
        LinearLayout rankingsLayout = view.findViewById(R.id.layout_ranks);
        // getRank never returns null, because the store lazily substitutes an empty CupRankings,
        // which meets the @NonNull contract of bindTeamRank.
        bindTeamRank(title, cupsLayout, rankingsLayout, TeamRankStore.getInstance().getRank());
    }

    @Override
    public int getItemCount() {
        CupRankings rankings = TeamRankStore.getInstance().getRank();
        // The whole table is one row, so the count is 0 or 1. For example, 0 cups and 0 rankings
        // give 0 items, and 3 cups with 0 rankings give 1.
        return rankings.getCups().size() == 0 && rankings.getRankings().size() == 0 ? 0 : 1;
    }

    private void bindTeamRank(TextView title, LinearLayout cupsLayout, LinearLayout rankingsLayout, @NonNull CupRankings rank) {
        // An empty title falls back to the placeholder string, so the header never shows blank.
        title.setText(WeekUtils.isEmpty(rank.getTitle()) ? WeekUtils.getFormattedString(R.string.text_place_holder) : rank.getTitle());
        ArrayList<TeamRankItem> rankings = rank.getRankings();
        if (rankings != null && rankings.size() > 0) {
            // A recycled row view keeps the children added by an earlier bind, so they are cleared
            // before the entries are rebuilt.
            rankingsLayout.removeAllViews();
            for (TeamRankItem item : rankings) {
                View itemView = DradeLiaApplication.getLayoutInflater().inflate(R.layout.item_ranking, rankingsLayout, false);
                // The entry whose team name equals the selected favourite's name is highlighted
                // with a light background.
                if (item.getTeamName().equals(FavoriteManager.getInstance().getSelectedName())) {
                    itemView.setBackgroundColor(Color.parseColor("#E3EFFC"));
                }

                TextView rankTextView = itemView.findViewById(R.id.tv_rank);
                rankTextView.setText(item.getRankText());
                String rankColorIndex = item.getRankColorIndex();
                // The colour index is a string naming a position in the cup list, and it is
                // applied only when it parses into range. For example, "1" with three cups gives
                // the badge the second cup's colour and white text, while "5" leaves the default
                // styling.
                if (WeekUtils.notEmpty(rankColorIndex) && rank.getCups() != null) {
                    int colorIndex = WeekUtils.parseInt(rankColorIndex);
                    if (colorIndex >= 0 && colorIndex < rank.getCups().size()) {
                        String color = rank.getCups().get(colorIndex).getColor();
                        rankTextView.setTextColor(WeekUtils.getColorById(R.color.white));
                        // Color.parseColor throws IllegalArgumentException when the cup's colour
                        // string is not a colour such as #RRGGBB.
                        rankTextView.setBackgroundColor(Color.parseColor(color));
                    }
                }

                TextView teamNameTextView = itemView.findViewById(R.id.tv_team_name);
                teamNameTextView.setText(item.getTeamName());
                // Every statistic column below gets its text from the item and the same dark font
                // colour.
                teamNameTextView.setTextColor(WeekUtils.getColorById(R.color.font_black_3));

                TextView matchEnd = itemView.findViewById(R.id.tv_match_end);
                matchEnd.setText(item.getMatchEnd());
                matchEnd.setTextColor(WeekUtils.getColorById(R.color.font_black_3));

                TextView win = itemView.findViewById(R.id.tv_win);
                win.setText(item.getWin());
                win.setTextColor(WeekUtils.getColorById(R.color.font_black_3));

                TextView draw = itemView.findViewById(R.id.tv_draw);
                draw.setText(item.getDraw());
                draw.setTextColor(WeekUtils.getColorById(R.color.font_black_3));

                TextView lose = itemView.findViewById(R.id.tv_lose);
                lose.setText(item.getLose());
                lose.setTextColor(WeekUtils.getColorById(R.color.font_black_3));

                TextView goalIn = itemView.findViewById(R.id.tv_goal_in);
                goalIn.setText(item.getGoalIn());
                goalIn.setTextColor(WeekUtils.getColorById(R.color.font_black_3));

                TextView miss = itemView.findViewById(R.id.tv_miss);
                miss.setText(item.getMiss());
                miss.setTextColor(WeekUtils.getColorById(R.color.font_black_3));

                TextView retain = itemView.findViewById(R.id.tv_retain);
                retain.setText(item.getRetain());
                retain.setTextColor(WeekUtils.getColorById(R.color.font_black_3));

                TextView accumulateScore = itemView.findViewById(R.id.tv_accumulate_score);
                accumulateScore.setText(item.getAccumulateScore());
                accumulateScore.setTextColor(WeekUtils.getColorById(R.color.font_black_3));

                // Rows are appended in the order of the rankings list.
                rankingsLayout.addView(itemView);
            }
        }

        ArrayList<TeamColor> cups = rank.getCups();
        // The legend is cleared unconditionally, so a response with fewer cups leaves no stale cup
        // views.
        cupsLayout.removeAllViews();
        if (cups != null && cups.size() > 0) {
            for (TeamColor item : cups) {
                View itemView = DradeLiaApplication.getLayoutInflater().inflate(R.layout.item_cup, cupsLayout, false);
                TextView teamCupTextView = itemView.findViewById(R.id.tv_cup_name);
                teamCupTextView.setText(item.getName());
                ImageView cupImage = itemView.findViewById(R.id.image_cup);
                // The cup swatch is drawn as the image's background colour, and the same
                // parseColor rule applies.
                cupImage.setBackgroundColor(Color.parseColor(item.getColor()));
                cupsLayout.addView(itemView);
            }
        }
    }

}
