/*
 * Overlay screen for picking the opposing team shown against the selected favorite. On create it
 * reads the saved visit team id from preferences and binds a grid adapter over an initially empty
 * list. Each start asks FavoriteListManager to load teams, and the ACTION_REFRESH broadcast that
 * follows reaches the inner receiver, which hands the new list to the adapter. Cancel or the mask
 * just finish; confirm first lets the adapter save the choice. Custom enter and exit animators
 * fade the background and slide the content panel.
 */
package com.dradelia.news.task.favorite.data;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;

import com.dradelia.news.R;
import com.dradelia.news.task.adapter.VisitTeamAdapter;
import com.dradelia.news.task.favorite.FavoriteItem;
import com.sydator.tech.app.v7.BaseActivity;
import com.sydator.tech.utils.CustomBroadcastReceiver;
import com.sydator.tech.utils.CustomPreference;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;

public class ChooseVsTeamActivity extends BaseActivity implements View.OnClickListener {

    private VisitTeamAdapter adapter;
    private String visitTeamId;
    /**
     * The adapter starts over this empty list and gets real teams only through refreshAdapter
     * after the list broadcast.
     */
    private ArrayList<FavoriteItem> favoriteItems = new ArrayList<>();
    private ChooseTeamReceiver receiver = new ChooseTeamReceiver();

    private View backgroundView;
    private View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        //隐藏默认切换动画
        overridePendingTransition(0, 0);

        // null is passed instead of savedInstanceState, so the superclass is never given earlier
        // state to restore.
        super.onCreate(null);

        setContentView(R.layout.activity_choose_vs_team);

        backgroundView = findViewById(R.id.background);
        contentView = findViewById(R.id.content);

        GridView gridView = (GridView) findViewById(R.id.grid_view);
        // Read once at creation and handed to the adapter as the initially chosen team.
        visitTeamId = CustomPreference.get().get(FavoriteDataManager.PRE_KEY_VISIT_TEAM_ID, String.class);
        adapter = new VisitTeamAdapter(favoriteItems, visitTeamId);
        gridView.setAdapter(adapter);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.mask).setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so list refreshes are received for the
        // activity's whole life, including while it is stopped.
        receiver.register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        receiver.unregister();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the list is requested again after returning to this screen. The
        // result arrives later through the receiver, not as a return value.
        FavoriteListManager.getInstance().loadFavorites();
    }

    @Override
    protected Object onCreateEnterAnimate() {
        // The value goes from 0 to 1 over 250 ms. At 0 the background is transparent and the
        // content sits its full measured height below; at 0.5 it is half faded and half its height
        // down; at 1 it is in place.
        ValueAnimator animator  = ValueAnimator.ofFloat(0, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                backgroundView.setAlpha(value.floatValue());
                contentView.setTranslationY((1 - value) * contentView.getMeasuredHeight());
            }
        });
        animator.setDuration(250);
        return animator;
    }

    @Override
    protected Object onCreateExitAnimate() {
        // Mirrors the enter animation: alpha falls from 1 to 0 while the content slides down from
        // 0 to its full measured height.
        ValueAnimator animator  = ValueAnimator.ofFloat(0, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                backgroundView.setAlpha(1 - value);
                contentView.setTranslationY(value * contentView.getMeasuredHeight());
            }
        });
        animator.setDuration(250);
        return animator;
    }

    @TransformedDCSDK
    @Override
    public void onClick(View view) {

        // When Monitor.onViewClick returns true the click is not handled. onViewClickEnd runs on
        // both paths.
        if (Monitor.onViewClick(view)) {
            Monitor.onViewClickEnd(null);
        } else {
            switch (view.getId()) {
                case R.id.tv_cancel:
                case R.id.mask:
                    finish();
                    break;
                case R.id.tv_sure:
                    // The adapter saves the selection before finish so the choice is kept after
                    // the screen closes.
                    adapter.saveVisitTeam();
                    finish();
                    break;
                default:
                    break;
            }
            Monitor.onViewClickEnd(null);
        }
    }

    /**
     * Passes the manager's current list to the adapter.
     */
    private void refreshAdapter() {
        adapter.setTeams(FavoriteListManager.getInstance().getFavoriteItems());
    }

    private class ChooseTeamReceiver extends CustomBroadcastReceiver {

        @Override
        protected void addFilter() {
            filter.addAction(FavoriteListManager.ACTION_REFRESH);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(FavoriteListManager.ACTION_REFRESH.equals(action)) {
                refreshAdapter();
            }
        }
    }
}
