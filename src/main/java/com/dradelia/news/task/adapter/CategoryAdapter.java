/*
 * Shows ranking names as tappable rows with one highlighted selection. getView fills each row from
 * the Ranking list and colors it by comparing its position with selectedItemId. A tap stores the
 * new position, redraws every row through notifyDataSetChanged, sets selectionMade and scrolls the
 * owning ListView to that row. Row ids are plain positions, so the selection follows a position
 * and not a Ranking object.
 */
package com.dradelia.news.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.model.sports.Ranking;
import com.dradelia.news.utils.WeekUtils;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    private ArrayList<Ranking> categories;
    private Context context;
    private ListView listView;
    /**
     * Position of the highlighted row. As an unset long field it starts at 0, so the first row
     * shows as selected before any tap.
     */
    public long selectedItemId;
    public boolean selectionMade;

    public Object getItem(int position) {
        return getCategoryName(position);
    }

    public CategoryAdapter(Context context, ArrayList<Ranking> categories, ListView listView) {
        this.context = context;
        this.categories = categories;
        this.listView = listView;
    }

    public int getCount() {
        return this.categories.size();
    }

    public String getCategoryName(int position) {
        return this.categories.get(position).getRankName();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled, and a reused view keeps its ViewHolder in the tag. That is why the text,
     * both colors and the click listener are all set again here for the new position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_category, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.categoryView = (TextView) convertView.findViewById(R.id.tv_category);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.categoryView.setText(getCategoryName(position));
        // The selected row is white with green text and every other row is grey. For example,
        // after tapping position 3, only row 3 matches selectedItemId 3.
        if (this.selectedItemId == getItemId(position)) {
            viewHolder.categoryView.setBackgroundColor(WeekUtils.getColorById(R.color.white));
            viewHolder.categoryView.setTextColor(WeekUtils.getColorById(R.color.green));
        } else {
            viewHolder.categoryView.setBackgroundColor(WeekUtils.getColorById(R.color.grey));
            viewHolder.categoryView.setTextColor(WeekUtils.getColorById(R.color.font_gray_6));
        }
        viewHolder.categoryView.setOnClickListener(new View.OnClickListener() {

            @Override
            @TransformedDCSDK
            public void onClick(View view) {
                // When Monitor.onViewClick returns true, the selection change is skipped and only
                // onViewClickEnd runs.
                if (Monitor.onViewClick(view)) {
                    Monitor.onViewClickEnd(null);
                } else {
                    CategoryAdapter.this.selectedItemId = CategoryAdapter.this.getItemId(position);
                    // Redraws every visible row so the row that was selected before loses its
                    // highlight.
                    CategoryAdapter.this.notifyDataSetChanged();
                    CategoryAdapter.this.selectionMade = true;
                    CategoryAdapter.this.listView.setSelection((int) CategoryAdapter.this.selectedItemId);
                    Monitor.onViewClickEnd(null);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView categoryView;
    }
}
