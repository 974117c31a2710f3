/*
 * Feeds a list of matches into a recycler list whose rows are grouped by month. setMatches copies
 * the given list and redraws. For each bound row the adapter compares the month of the match time
 * with the neighbouring rows and stores whether the row opens or closes a month on the
 * TeamMatchViewHolder. A StickyRecyclerViewAdapter registered on the same LoadMoreRecyclerView
 * reuses those month checks, shifted past the list's header rows, to pick which row's monthText
 * acts as the sticky label.
 */
package com.dradelia.news.task.favorite.match;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradelia.data_cache.MatchInfo;
import com.sydator.tech.recycler_creator.SimpleViewHolder;
import com.sydator.tech.recycler_creator.ViewCreatorAdapter;
import com.sydator.tech.refresh.LoadMoreRecyclerView;
import com.sydator.tech.utils.DateTimeTools;
import com.sydator.tech.utils.StickyRecyclerViewAdapter;

import java.util.ArrayList;

public class TeamMatchAdapter extends ViewCreatorAdapter {
    private final MatchStickyAdapter stickyAdapter = new MatchStickyAdapter();
    /**
     * The adapter owns this copy of the rows, so later changes to the caller's list do not reach
     * it until the next setMatches.
     */
    private final ArrayList<MatchInfo> matches = new ArrayList<>();
    private final LoadMoreRecyclerView recyclerView;

    public TeamMatchAdapter(@NonNull Activity activity, LoadMoreRecyclerView recyclerView) {
        super(activity);
        this.recyclerView = recyclerView;
        stickyAdapter.register(recyclerView);
        // Every row reports view type 0 in getItemViewType, so this binding sends all rows to
        // MatchViewCreator.
        this.bindType(0, TeamMatchViewHolder.MatchViewCreator.typeName);
    }

    public void setMatches(ArrayList<MatchInfo> items) {
        matches.clear();
        // A null list just leaves the rows cleared.
        if (items != null)
            matches.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    protected Object getItem(int position) {
        return matches.get(position);
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        if (holder instanceof TeamMatchViewHolder) {
            TeamMatchViewHolder vh = (TeamMatchViewHolder) holder;
            // The flags are set before the superclass bind, so any binding it triggers sees this
            // row's values rather than those a recycled holder carried.
            // MatchViewCreator.bindHolder reads monthStart, for example.
            vh.monthStart = isMonthStart(position);
            vh.monthEnd = isMonthEnd(position);
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * Returns true for position 0 and for any negative position, and wherever the month differs
     * from the previous row's. Positions at or past the end return false, and a null match counts
     * as month 0. Example with months 3, 3, 4: positions 0 and 2 start a month, position 1 does
     * not.
     */
    protected boolean isMonthStart(int position) {
        boolean sticky = false;
        if (position < 1) {
            sticky = true;
        } else if (position < matches.size()) {
            int month = matches.get(position) != null ? DateTimeTools.getMonth(matches.get(position).getMatchTimeMillis()) : 0;
            int previousMonth = matches.get(position - 1) != null ? DateTimeTools.getMonth(matches.get(position - 1).getMatchTimeMillis()) : 0;
            if (month != previousMonth) {
                sticky = true;
            }
        }
        return sticky;
    }

    /**
     * Returns true for the last row, for any position past it, and wherever the next row falls in
     * another month. Negative positions return false. With months 3, 3, 4: positions 1 and 2 end a
     * month, position 0 does not.
     */
    protected boolean isMonthEnd(int position) {
        boolean end = false;
        if (position >= 0) {
            if (position >= matches.size() - 1) {
                end = true;
            } else {
                int month = matches.get(position) != null ? DateTimeTools.getMonth(matches.get(position).getMatchTimeMillis()) : 0;
                int nextMonth = matches.get(position + 1) != null ? DateTimeTools.getMonth(matches.get(position + 1).getMatchTimeMillis()) : 0;
                if (month != nextMonth)
                    end = true;
            }
        }
        return end;
    }

    private class MatchStickyAdapter extends StickyRecyclerViewAdapter {
        @Nullable
        @Override
        protected View getView(@NonNull RecyclerView recyclerView, @NonNull View itemView) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
            if (viewHolder instanceof TeamMatchViewHolder) {
                return ((TeamMatchViewHolder) viewHolder).monthText;
            }
            return null;
        }

        @Override
        protected boolean isFirstLabel(@NonNull RecyclerView recyclerView, @NonNull View itemView) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
            // Layout positions count the LoadMoreRecyclerView header rows, so the header count is
            // subtracted to get an index into matches.
            return viewHolder != null && isMonthStart(viewHolder.getLayoutPosition() - TeamMatchAdapter.this.recyclerView.getHeaderCount());
        }

        @Override
        protected boolean isLastLabel(@NonNull RecyclerView recyclerView, @NonNull View itemView) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
            return viewHolder != null && isMonthEnd(viewHolder.getLayoutPosition() - TeamMatchAdapter.this.recyclerView.getHeaderCount());
        }
    }
}
