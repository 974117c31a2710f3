/*
 * Shows a paged coupon list held by a CouponListModel, plus a code box and exchange button for the
 * usable list only. User actions call into the model or send an ExchangeCouponRequest: pull to
 * refresh, load more, exchange and clear. Results arrive as broadcasts for the model, for login
 * and for exchanges, and most end in updateView. updateView syncs the refresh and load-more
 * widgets and the adapter, then refreshes the model when an exchange has succeeded or the account
 * session has changed. setModel must be called before onCreateView, which reads the model at once.
 */
package com.dradelia.news.task.couponlist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.refresh.CustomCreateEmptyViewListener;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.refresh.LoadMoreRecyclerView;
import com.sydator.tech.refresh.NestedRefreshLayout;
import com.sydator.tech.refresh.OnLoadMoreListener;
import com.sydator.tech.service.AccountInfoService;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

public class CouponListFragment extends BaseFragment {

    private CouponListModel model;
    private EditText couponCodeInput;
    private View exchangeButton, clearButton;
    private NestedRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;

    private final LayoutInflater inflater = DradeLiaApplication.getLayoutInflater();
    private final CouponClickListener clickListener = new CouponClickListener();
    private final CustomCreateEmptyViewListener emptyViewListener = new CustomCreateEmptyViewListener();
    private CouponListAdapter adapter;
    /**
     * Starts null, so the first updateView refreshes the model whenever the current session
     * differs from null, which starts the first load.
     */
    private String session;
    /**
     * Copied from the static timestamp when the fragment is built, so exchanges made before it
     * existed do not trigger a refresh; nextExchangeAllowedTime throttles the exchange button.
     */
    private long lastExchangeTime = ExchangeCouponRequest.lastExchangeTime, nextExchangeAllowedTime = 0;

    public void setModel(CouponListModel model) {
        this.model = model;
    }

    @Override
    @NonNull
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the application inflater field, not the inflater parameter.
        View v = this.inflater.inflate(R.layout.fragment_coupon_list, container, false);

        adapter = new CouponListAdapter(activity);

        emptyViewListener.setEmptyViewDrawable(WeekUtils.getDrawableById(R.drawable.coupon_list_empty));
        // The empty-list tip text depends on whether the model holds usable coupons.
        if (model.isUsable())
            emptyViewListener.setEmptyTips(WeekUtils.getFormattedString(R.string.coupon_list_useable_empty_tips));
        else
            emptyViewListener.setEmptyTips(WeekUtils.getFormattedString(R.string.coupon_list_unuseable_empty_tips));
        emptyViewListener.setEmptyClickListener(new OpenUriClickListener());

        View couponLayout = v.findViewById(R.id.coupon_layout);
        // The code box and exchange controls are hidden for the list that is not usable.
        if (!model.isUsable())
            couponLayout.setVisibility(View.GONE);

        couponCodeInput = (EditText) v.findViewById(R.id.coupon_code);
        couponCodeInput.addTextChangedListener(new CouponCodeWatcher());

        exchangeButton = v.findViewById(R.id.exchange);
        exchangeButton.setOnClickListener(clickListener);
        clearButton = v.findViewById(R.id.clear);
        clearButton.setOnClickListener(clickListener);

        refreshLayout = (NestedRefreshLayout) v.findViewById(R.id.refresh_layout);
        refreshLayout.addOnRefreshListener(new RefreshListener());
        recyclerView = (LoadMoreRecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setOnCreateEmptyViewListener(emptyViewListener);
        recyclerView.setOnLoadMoreListener(new LoadMoreListener());
        recyclerView.setAdapter(adapter);

        // Returns whatever Monitor.onFragmentViewCreated gives back for the inflated view.
        return Monitor.onFragmentViewCreated(v, this, "com.dradelia.news.task.couponlist.CouponListFragment", null,
                null, null);
    }

    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
        // Brings the widgets in line with model state and the current session each time the
        // fragment starts.
        updateView();
    }

    @Override
    protected void addFilters() {
        addFilter(CouponListModel.refreshAction, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle bundle) {
                updateView();
                return true;
            }
        });

        addFilter("com.sydator.tech.LOGIN_FINISH", new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle bundle) {
                updateView();
                return true;
            }
        });

        addFilter(ExchangeCouponRequest.refreshAction, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle bundle) {
                // showPendingError returns true only when it showed a dialog for a rejected code;
                // in that case the list is neither updated nor scrolled.
                if (!ExchangeCouponRequest.showPendingError(activity)) {
                    updateView();
                    recyclerView.scrollToPosition(0);
                }
                return true;
            }
        });
    }

    /**
     * The refresh spinner stops only when no refresh is pending. The load-more footer is checked
     * in order: loading, then failed, then no more pages. The two refresh checks come last so they
     * see the widgets already updated.
     */
    private void updateView() {
        //刷新控件
        if (!model.isRefreshing())
            refreshLayout.finish();

        //数据为空时显示的图标或文字或按钮
        if (WeekUtils.notEmpty(model.getEmptyGotoUrl()))
            emptyViewListener.setEmptyBtnText(WeekUtils.getFormattedString(R.string.coupon_list_empty_btn_tips));
        else
            emptyViewListener.setEmptyBtnText(null);

        //加载更多控件
        if (model.isLoadingMore())
            recyclerView.finish();
        else if (model.isLoadFailed())
            recyclerView.finishWithLoadFailed();
        else if (!model.hasMorePages())
            recyclerView.finishWithNoMoreData();
        else
            recyclerView.finish();

        //列表数据
        adapter.setItems(model.getCoupons());

        //兑换成功后刷新
        if (lastExchangeTime < ExchangeCouponRequest.lastExchangeTime) {
            // The local copy is updated before model.refresh, so the broadcast from that refresh,
            // which calls updateView again, does not start another refresh.
            lastExchangeTime = ExchangeCouponRequest.lastExchangeTime;
            // Clearing the text fires CouponCodeWatcher, which greys the button and hides the
            // clear button.
            couponCodeInput.setText(null);
            model.refresh();
        }

        //账号发生切换后刷新
        if (!WeekUtils.equals(session, AccountInfoService.getSession())) {
            // The session is stored before refreshing for the same reason as lastExchangeTime: the
            // refresh's own broadcast re-enters updateView.
            session = AccountInfoService.getSession();
            model.refresh();
        }
    }

    private class RefreshListener implements NestedRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(NestedRefreshLayout refreshLayout) {
            model.refresh();
        }
    }

    private class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(View v) {
            // Skips loading while the fragment is stopped.
            if (!isStopped())
                model.loadMore();
        }
    }

    private class CouponCodeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A null Editable counts as length 0, so the button is grey and the clear button is
            // hidden.
            int length = s != null ? s.length() : 0;
            if (length > 0) {
                exchangeButton.setBackground(WeekUtils.getDrawableById(R.drawable.custom_green_radius));
                clearButton.setVisibility(View.VISIBLE);
            } else {
                exchangeButton.setBackground(WeekUtils.getDrawableById(R.drawable.custom_divider_gray_radius));
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    private class CouponClickListener implements View.OnClickListener {

        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            // The click is handled only when Monitor.onViewClick returns false; onViewClickEnd
            // runs on both branches.
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
            } else {
                switch (v.getId()) {
                    case R.id.exchange:
                        Editable editable = couponCodeInput.getText();
                        if (editable != null) {
                            String couponCode = editable.toString().trim();
                            // Ignores blank codes and clicks within one second of the last send;
                            // for example, a send at 5000 ms sets the limit to 6000, so a click at
                            // 5500 is dropped and one at 6001 goes through.
                            if (WeekUtils.notEmpty(couponCode) && nextExchangeAllowedTime < System.currentTimeMillis()) {
                                nextExchangeAllowedTime = System.currentTimeMillis() + 1000;
                                new ExchangeCouponRequest(couponCode).send();
                            }
                        }
                        break;
                    case R.id.clear:
                        couponCodeInput.setText("");
                        break;
                }
                Monitor.onViewClickEnd(null);
            }
        }
    }

    private class OpenUriClickListener implements View.OnClickListener {
        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
            } else {
                // The target URL is the one the last successful page result gave the model.
                WeekUtils.openUri(model.getEmptyGotoUrl());
                Monitor.onViewClickEnd(null);
            }
        }
    }
}
