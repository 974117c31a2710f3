/*
 * Shows a head-to-head comparison between the selected favorite team and a chosen visit team:
 * season name, both names and logos, and a radar chart. Every resume asks FavoriteDataManager to
 * refresh, which may start a network request, and redraws at once from the manager's current
 * state. When the manager later broadcasts ACTION_REFRESH, the receiver shows any pending error
 * and redraws again. Tapping the vs area opens ChooseVsTeamActivity, and its saved choice is
 * picked up on the next resume.
 */
package com.dradelia.news.task.favorite.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.model.MatchDetail;
import com.dradelia.news.view.FavoriteDataRadar8View;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.utils.CustomBroadcastReceiver;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

public class FavoriteDataFragment extends BaseFragment implements View.OnClickListener  {

    /**
     * context and inflater come from the application, not the hosting activity, and are fixed at
     * construction.
     */
    private final Context context;
    private final LayoutInflater inflater;
    private final FavoriteDataReceiver receiver;

    private TextView seasonNameView;
    private TextView hostNameView;
    private ImageView hostLogoView;
    private FavoriteDataRadar8View radarView;
    private TextView visitNameView;
    private ImageView visitLogoView;
    private RelativeLayout vsTeamLayout;

    public FavoriteDataFragment() {
        context = DradeLiaApplication.getInstance();
        inflater = DradeLiaApplication.getLayoutInflater();
        receiver = new FavoriteDataReceiver();
    }

    /*****************************************************************************************
     *
     *              Views creating HERE
     *
     *****************************************************************************************/

    @NonNull
    @TransformedDCSDK
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Uses the inflater field set from the application rather than the method parameter that
        // it shadows.
        View root = this.inflater.inflate(R.layout.fragment_favorite_data, container, false);

        seasonNameView = (TextView) root.findViewById(R.id.season_name);
        hostNameView = (TextView) root.findViewById(R.id.host_name);
        visitNameView = (TextView) root.findViewById(R.id.visit_name);
        hostLogoView = (ImageView) root.findViewById(R.id.host_logo);
        visitLogoView = (ImageView) root.findViewById(R.id.visit_logo);
        radarView = (FavoriteDataRadar8View) root.findViewById(R.id.radar);

        vsTeamLayout = (RelativeLayout) root.findViewById(R.id.layout_vs_team);
        vsTeamLayout.setOnClickListener(this);
        // The view returned by Monitor.onFragmentViewCreated, not root itself, becomes the
        // fragment's view.
        return Monitor.onFragmentViewCreated(root, this, "com.dradelia.news.task.favorite.data.FavoriteDataFragment",
                null, null, null);
    }

    /*****************************************************************************************
     *
     *                   Actions HERE
     *
     *****************************************************************************************/
    @TransformedDCSDK
    @Override
    public void onClick(View v) {

        // When Monitor.onViewClick returns true the click is not handled. onViewClickEnd runs on
        // both paths.
        if (Monitor.onViewClick(v)) {
            Monitor.onViewClickEnd(null);
        } else {
            switch (v.getId()) {
                case R.id.layout_vs_team:
                    startActivity(new Intent(getActivity(), ChooseVsTeamActivity.class));
                    break;
            }
            Monitor.onViewClickEnd(null);
        }
    }

    /*****************************************************************************************
     *
     *                   Lifecycles HERE
     *
     *****************************************************************************************/
    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
        // Paired with unregister in onFragmentStop, so broadcasts sent while stopped are missed.
        // The refresh and redraw in onFragmentResume cover that gap.
        receiver.register();
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // Returns without a request when the user is not logged in, no team is selected, or the
        // team pair is unchanged. Otherwise the result arrives later through the broadcast.
        FavoriteDataManager.getInstance().refresh();
        // Redraws right away from cached state, the last detail plus the saved visit name and
        // logo, so the screen is filled before any reply.
        refreshViews();
    }

    @Override
    protected void onFragmentStop() {
        receiver.unregister();
        super.onFragmentStop();
    }

    private void refreshViews() {

        // getTeamInfo is non-null and starts as an empty MatchDetail, so no null check is needed
        // before the first reply.
        MatchDetail summary = FavoriteDataManager.getInstance().getTeamInfo();
        seasonNameView.setText(summary.getSeasonName());
        hostNameView.setText(FavoriteDataManager.getInstance().getHostName());
        visitNameView.setText(FavoriteDataManager.getInstance().getVisitName());
        // The logo_team drawable is set as the placeholder for each logo fetch.
        ImageAgent.load(FavoriteDataManager.getInstance().getHostLogo()).setPlaceholderResId(R.drawable.logo_team).setImageView(hostLogoView).fetch();
        ImageAgent.load(FavoriteDataManager.getInstance().getVisitLogo()).setPlaceholderResId(R.drawable.logo_team).setImageView(visitLogoView).fetch();
        radarView.refreshData();
    }


    /*****************************************************************************************
     *
     *                  Receiver HERE
     *
     *****************************************************************************************/
    private class FavoriteDataReceiver extends CustomBroadcastReceiver {

        @Override
        protected void addFilter() {
            filter.addAction(FavoriteDataManager.ACTION_REFRESH);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if(FavoriteDataManager.ACTION_REFRESH.equals(action)) {
                // The error toast comes before the redraw. showPendingError clears the message, so
                // each failure is shown only once.
                FavoriteDataManager.getInstance().showPendingError();
                refreshViews();
            }
        }
    }
}
