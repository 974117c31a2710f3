/*
 * Feeds a LoadMoreRecyclerView with one MatchInfoViewHolder row per match for a given tab and
 * drives its sticky date labels. The constructor attaches the adapter and the sticky helper to the
 * recycler view and binds view type 0, the only type returned, to MatchInfoCreator. Matches are
 * grouped by their day value: before each bind the adapter tells the holder whether it is the
 * first or last of its day, and the sticky helper asks the same questions to pin each day's date
 * layout.
 */
package com.dradelia.news.task.matchlist;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradelia.data_cache.MatchInfo;
import com.sydator.tech.recycler_creator.SimpleViewHolder;
import com.sydator.tech.recycler_creator.ViewCreatorAdapter;
import com.sydator.tech.refresh.LoadMoreRecyclerView;
import com.sydator.tech.utils.StickyRecyclerViewAdapter;

import java.util.ArrayList;

public class MatchListAdapter extends ViewCreatorAdapter {

    private final StickyLabelAdapter stickyHelper = new StickyLabelAdapter();
    private final ArrayList<MatchInfo> matches = new ArrayList<>();
    private final LoadMoreRecyclerView recyclerView;
    private String tabId;

    public MatchListAdapter(@NonNull String tabId, @NonNull Activity activity, @NonNull LoadMoreRecyclerView recyclerView) {
        super(activity);

        this.tabId = tabId;

        this.recyclerView = recyclerView;
        this.recyclerView.setAdapter(this);
        stickyHelper.register(this.recyclerView);

        bindType(0, MatchInfoViewHolder.MatchInfoCreator.CLASS_NAME);
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    @Override
    public Object getItem(int position) {
        return matches.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Copies the given matches into the adapter's own list, so later changes to the caller's list
     * are not seen; null simply clears the list.
     */
    public void setMatches(ArrayList<MatchInfo> matches) {
        this.matches.clear();
        if (matches != null) {
            this.matches.addAll(matches);
        }
        notifyDataSetChanged();
    }

    /**
     * Compares each day with the previous row, and position 0 always counts as first; with days
     * [5, 5, 6], positions 0 and 2 are first of their day.
     */
    public boolean isFirstOfDay(int position) {
        return position == 0 || matches.get(position).getDay() != matches.get(position - 1).getDay();
    }

    /**
     * Compares each day with the next row, and the last position or any beyond it counts as last;
     * with days [5, 5, 6], positions 1 and 2 are last.
     */
    private boolean isLastOfDay(int position) {
        return position >= matches.size() - 1 || matches.get(position).getDay() != matches.get(position + 1).getDay();
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        if (holder instanceof MatchInfoViewHolder) {
            MatchInfoViewHolder matchHolder = (MatchInfoViewHolder)holder;
            // Set before delegating to the base class, so the holder carries this position's flags
            // and tab id when bindContent reads them.
            matchHolder.showPlaceHolder = isFirstOfDay(position);
            matchHolder.showDivider = isLastOfDay(position);
            matchHolder.tabId = tabId;
        }
        super.onBindViewHolder(holder, position);
    }

    private class StickyLabelAdapter extends StickyRecyclerViewAdapter {
        @Nullable
        @Override
        protected View getView(@NonNull RecyclerView parent, @NonNull View item) {
            Object holder = parent.getChildViewHolder(item);
            // Only match rows supply a sticky view, which is their date layout.
            return holder instanceof MatchInfoViewHolder ? ((MatchInfoViewHolder) holder).dateLayout : null;
        }

        @Override
        protected boolean isFirstLabel(@NonNull RecyclerView parent, @NonNull View view) {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            // Layout positions count the recycler view's header rows, so the header count is
            // subtracted to get the index into matches.
            return holder != null && isFirstOfDay(holder.getLayoutPosition() - recyclerView.getHeaderCount());
        }

        @Override
        protected boolean isLastLabel(@NonNull RecyclerView parent, @NonNull View view) {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            return holder != null && isLastOfDay(holder.getLayoutPosition() - recyclerView.getHeaderCount());
        }
    }
}
