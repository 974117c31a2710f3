/*
 * Shows a selected team's profile as a single image in a one-row vertical list, or an empty-state
 * view when there is none. onCreateView builds the view tree and adapter once and reuses them on
 * later calls. onFragmentStart then reads the selected team's detail from FavoriteManager and
 * rebinds. The adapter's bind reads the fragment's information field, so the row reflects the
 * detail read at the latest start.
 */
package com.dradelia.news.task.favorite.info;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.task.favorite.FavoriteManager;
import com.dradelia.news.task.favorite.FavoriteTeamDetail;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.image.ImageAgent;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

/**
 * 球队档案信息
 */
public class InformationFragment extends BaseFragment {
    /**
     * Kept across onCreateView calls so the layout, list and adapter are built only once per
     * fragment instance.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private FavoriteTeamDetail information;
    private InformationAdapter adapter;

    @NonNull
    @Override
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_information, container, false);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            adapter = new InformationAdapter();
            recyclerView.setAdapter(adapter);
            // The detail has not been read yet at this point, so the first bind falls to the empty
            // view until onFragmentStart supplies it.
            adapter.notifyDataSetChanged();
        }
        return Monitor.onFragmentViewCreated(rootView, this, "com.dradelia.news.task.favorite.info.InformationFragment", null,
                null, null);
    }

    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
        // This dereferences adapter, so it needs onCreateView to have run first. The detail is
        // read again on every start, so a change of selected team shows up on the next start.
        information = FavoriteManager.getInstance().getSelectedDetail();
        adapter.notifyDataSetChanged();
    }

    private class InformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = DradeLiaApplication.getLayoutInflater().inflate(R.layout.layout_information, parent, false);
            return new InformationViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Always one row: the profile image or the empty-state placeholder.
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof InformationViewHolder) {
                InformationViewHolder viewHolder = (InformationViewHolder) holder;
                // A null detail and an empty image URL both lead to the empty view. When a URL is
                // present but the image fails to load, the no_data_info drawable appears in the
                // image view instead.
                if (information != null && WeekUtils.notEmpty(information.getInfoImageUrl())) {
                    ImageAgent.load(information.getInfoImageUrl()).setErrorResId(R.drawable.no_data_info).setImageView(viewHolder.imageView).fetch();
                    // Both branches set both visibilities because the holder is rebound in place
                    // and may still carry the other state.
                    viewHolder.emptyView.setVisibility(View.GONE);
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageView.setVisibility(View.GONE);
                    viewHolder.emptyView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private class InformationViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private View emptyView;

        public InformationViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_information);
            emptyView = itemView.findViewById(R.id.layout_empty);
        }
    }
}
