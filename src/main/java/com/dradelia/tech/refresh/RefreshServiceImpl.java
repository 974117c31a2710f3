/*
 * Adapts the RefreshService hooks to this package's own views. A single, eagerly created instance
 * dispatches each pull, refresh, load-more, failure and finish call by the runtime type of the
 * view it receives. RefreshHeaderView and RefreshLoadMoreLayout go to their own methods, and any
 * other view goes back to the superclass. It also supplies new header, load-more, empty and
 * network-error views. It styles loading buttons by adding a LoadingView icon and remembers the
 * last one added for getLoadingIconView.
 */
package com.dradelia.tech.refresh;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.refresh.LoadingButtonLayout;
import com.sydator.tech.refresh.RefreshService;
import com.sydator.tech.utils.Tools;

/**
 * 刷新服务实现类
 */

class RefreshServiceImpl extends RefreshService {
    /**
     * Created when the class is initialised, for example on the first getInstance call from
     * RefreshTools.init(), so the constructor runs once per process.
     */
    private static final RefreshServiceImpl instance = new RefreshServiceImpl();
    /**
     * Holds only the icon from the most recent initLoadingButtonLayout call, and is null until
     * that method has run.
     */
    private View loadingIconView;

    private RefreshServiceImpl() {
        build();
    }

    public static RefreshService getInstance() {
        return instance;
    }

    @Override
    protected void onPull(@NonNull View self, int yOffset) {
        // Only header views follow a pull, and the offset is passed on unchanged.
        if (self instanceof RefreshHeaderView) {
            ((RefreshHeaderView) self).pull(yOffset);
        } else {
            super.onPull(self, yOffset);
        }
    }

    @Override
    protected void refresh(@NonNull View self) {
        if (self instanceof RefreshHeaderView) {
            ((RefreshHeaderView) self).refresh();
        } else {
            super.refresh(self);
        }
    }

    @Override
    protected void noMoreData(@NonNull View self) {
        if (self instanceof RefreshLoadMoreLayout) {
            ((RefreshLoadMoreLayout) self).noMoreData();
        } else {
            super.noMoreData(self);
        }
    }

    @Override
    protected void loadMore(@NonNull View self) {
        if (self instanceof RefreshLoadMoreLayout) {
            ((RefreshLoadMoreLayout) self).loadMore();
        } else {
            super.loadMore(self);
        }
    }

    @Override
    protected void loadFailed(@NonNull View self) {
        if (self instanceof RefreshLoadMoreLayout) {
            ((RefreshLoadMoreLayout) self).loadFailed();
        } else {
            super.loadFailed(self);
        }
    }

    @Override
    protected void finish(@NonNull View self) {
        // finish is the one hook that both view types handle, so it tests for a header first, then
        // for load-more, before falling back.
        if (self instanceof RefreshHeaderView) {
            ((RefreshHeaderView) self).finish();
        } else if (self instanceof RefreshLoadMoreLayout) {
            ((RefreshLoadMoreLayout) self).finish();
        } else {
            super.finish(self);
        }
    }

    /**
     * 网络错误视图
     *
     * @return 网络错误视图
     */
    @Override
    protected View getNetErrorView() {
        return EmptyOrErrorView.createNetErrorView();
    }

    /**
     * 没有数据视图
     *
     * @return 没有数据视图
     */
    @Override
    protected View getEmptyView() {
        return EmptyOrErrorView.createEmptyView();
    }

    /**
     * 获取加载更多视图
     *
     * @return 加载更多视图
     */
    @Override
    @NonNull
    protected View getLoadMoreView() {
        // Each call returns a fresh view built on the application context rather than an activity.
        return new RefreshLoadMoreLayout(TechToolsSetting.getApplication());
    }


    /**
     * 获取header视图
     *
     * @return 头部视图
     */
    @Override
    @NonNull
    protected View getHeaderView() {
        return new RefreshHeaderView(TechToolsSetting.getApplication());
    }

    /**
     * 初始化按钮视图
     */
    @Override
    protected void initLoadingButtonLayout(LoadingButtonLayout self) {
        TextView textView = null;
        // Only the first TextView child is styled. If there is none, the text step is skipped but
        // the icon is still added.
        for (int i = 0; i < self.getChildCount(); i++) {
            if (self.getChildAt(i) instanceof TextView) {
                textView = (TextView) self.getChildAt(i);
                break;
            }
        }
        if (textView != null) {
            textView.setTextColor(Color.WHITE);
            // TextView.setTextSize(float) reads its value in scaled pixels, so this is 17sp.
            textView.setTextSize(17);
        }
        int size = Tools.getPixelByDip(15);
        LoadingView loadingIconView = new LoadingView(self.getContext());
        loadingIconView.setColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.rightMargin = Tools.getPixelByDip(10);
        // Index 0 puts the icon before every existing child, ahead of the text in the button's
        // linear order.
        self.addView(loadingIconView, 0, layoutParams);
        this.loadingIconView = loadingIconView;
    }

    /**
     * 获得加载视图
     *
     * @return 加载视图
     */
    @Override
    protected View getLoadingIconView() {
        return loadingIconView;
    }
}
