/*
 * Shows one ranking table. onCreate reads the page title, rank id, tab id and page type from the
 * intent extras and starts a load through RankingListManager. RankDetailReceiver then waits for
 * the manager's update broadcast. On success it pulls the detail from the manager, binds it to a
 * RankItemAdapter and builds the header row with fillTabs. On an empty result or a failed status
 * it fills emptyErrorLayout with a placeholder instead, and the error placeholder's retry button
 * repeats the load so the same broadcast can redraw the page.
 */
package com.dradelia.news.task.rankinglist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.model.sports.Ranking;
import com.dradelia.news.model.sports.RankItem;
import com.dradelia.news.task.adapter.RankItemAdapter;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.news.view.LoadingDialog;
import com.dradelia.news.view.PlaceholderView;
import com.dradelia.tech.http.DataResponse;
import com.dradelia.tech.widget.CustomTitleLayout;
import com.sydator.tech.app.v7.BaseActivity;
import com.sydator.tech.utils.CustomBroadcastReceiver;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;

public class RankDetailActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private RankDetailReceiver receiver = new RankDetailReceiver();
    private RankItemAdapter adapter;
    private ArrayList<RankItem> items = new ArrayList<RankItem>();
    private String pageTitle;
    private String rankId;
    private String tabId;
    private int pageType;   // 1 - 球队统计, 2 - 球员数据
    private Ranking rankData;

    private LoadingDialog loadingDialog;
    private LinearLayout emptyErrorLayout;    // 空页面/错误页面父容器布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so no saved state is handed to the
        // superclass.
        super.onCreate(null);
        setContentView(R.layout.activity_rank_detail);
        // Registered before the load calls below, so the broadcast they lead to finds a listener;
        // it stays registered until onDestroy.
        receiver.register();
        emptyErrorLayout = (LinearLayout) findViewById(R.id.layout_empty_error);
        Bundle bundle = getIntent().getExtras();
        if( null != bundle ) {
            pageTitle = bundle.getString("pageTitle");
            rankId = bundle.getString("rankId");
            tabId = bundle.getString("tabId");
            // A missing pageType defaults to 0, which matches neither branch below: the category
            // label keeps its layout text and no load starts.
            pageType = bundle.getInt("pageType", 0);
        }
        TextView textView = (TextView) findViewById(R.id.tv_category);
        if( 1 == pageType ) {
            textView.setText(WeekUtils.getFormattedString(R.string.team));
            // Both load variants are read back the same way: the receiver only listens for
            // UPDATE_RANK_DETAIL and always reads getRankDetail.
            RankingListManager.getInstance().loadRankDetailForPeriod(tabId, rankId);
        }else if(2 == pageType) {
            textView.setText(WeekUtils.getFormattedString(R.string.player));
            RankingListManager.getInstance().loadRankDetail(tabId, rankId);
        }
        // 初始化列布局
        listView = (ListView) findViewById(R.id.list_view);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        receiver.unregister();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        CustomTitleLayout titleLayout = (CustomTitleLayout) findViewById(R.id.page_title);
        titleLayout.setTitle(pageTitle);
        titleLayout.setLeftBtn(R.drawable.icon_back);
        titleLayout.setOnClickListener(this);
    }

    /**
     * 加载表格标题行
     */
    private void fillTabs() {
        LinearLayout layoutTitle = (LinearLayout) findViewById(R.id.layout_title);
        // Cleared first because every successful broadcast calls this again; without it, header
        // cells from an earlier update would pile up.
        layoutTitle.removeAllViews();
        int itemWidth = WeekUtils.getPixelByDip(60);
        // One params object is shared by every cell: each cell is 60dp wide and as tall as the
        // row, so a header of 5 titles spans 300dp. A null or empty header leaves the row blank.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        ArrayList<String> titles = rankData.getRankHeader();
        if( null != titles && titles.size() > 0 ) {
            for(String s : titles) {
                TextView tv = new TextView(this);
                tv.setText(s);
                tv.setTextSize(12);
                tv.setTextColor(WeekUtils.getColorById(R.color.gray_9));
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(5, 0, 5, 0);
                layoutTitle.addView(tv, params);
            }
        }
    }

    @Override
    @TransformedDCSDK
    public void onClick(View view) {
        // When Monitor.onViewClick returns true, the click is not handled; onViewClickEnd(null)
        // runs on both the early exit and the normal path.
        if( Monitor.onViewClick(view) ) {
            Monitor.onViewClickEnd(null);
            return;
        }
        switch( view.getId() ) {
            case R.drawable.icon_back:
                finish();
                break;
            default:
                break;
        }
        Monitor.onViewClickEnd(null);
    }

    /**
     * 出现错误页面
     */
    private void showError() {
        // Does not change visibility itself; the receiver makes emptyErrorLayout visible before
        // calling it.
        emptyErrorLayout.removeAllViews();
        PlaceholderView placeholderView = new PlaceholderView(this);
        placeholderView.setRefreshClickListener(new PlaceholderView.RefreshListener() {
            @Override
            public void onClick(View v) {
                // Retry uses the period load only for type 1; any other type, including 0, calls
                // loadRankDetail.
                if( 1 == pageType ) {
                    RankingListManager.getInstance().loadRankDetailForPeriod(tabId, rankId);
                }else{
                    RankingListManager.getInstance().loadRankDetail(tabId, rankId);
                }
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        emptyErrorLayout.addView(placeholderView.getErrorView(), params);
    }

    /**
     * 出现空页面
     */
    private void showEmpty() {
        emptyErrorLayout.removeAllViews();
        emptyErrorLayout.setVisibility(View.VISIBLE);
        PlaceholderView placeholderView = new PlaceholderView(this);
        emptyErrorLayout.addView(placeholderView.getEmpty());
    }

    /**
     * 更新排行榜详情数据广播监听
     */
    private class RankDetailReceiver extends CustomBroadcastReceiver {
        @Override
        protected void addFilter() {
            filter.addAction("action.UPDATE_RANK_DETAIL");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if( "action.UPDATE_RANK_DETAIL".equals(intent.getAction()) ) {
                // The status comes from the singleton manager, not from the intent, so it reflects
                // the manager's last detail request.
                if( DataResponse.STATUS_SUCCESS == RankingListManager.getInstance().getRankDetailStatus() ) {
                    rankData = RankingListManager.getInstance().getRankDetail();
                    // Null detail, a null row list and zero rows all count as empty; the list and
                    // header keep whatever they showed before.
                    if( null == rankData || null == rankData.getRankData() || rankData.getRankData().size() == 0 ) {
                        emptyErrorLayout.setVisibility(View.VISIBLE);
                        showEmpty();
                        return;
                    }
                    emptyErrorLayout.setVisibility(View.GONE);
                    items = rankData.getRankData();
                    // A new adapter is built on every successful broadcast, so a retry replaces
                    // the rows instead of appending to them.
                    adapter = new RankItemAdapter(RankDetailActivity.this, rankData, items, pageType);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    fillTabs();
                }else{
                    // Any status other than success shows the error placeholder with its retry
                    // button.
                    emptyErrorLayout.setVisibility(View.VISIBLE);
                    showError();
                }
            }
        }
    }
}
