/*
 * Adapts the empty and network-error placeholders that a LoadMoreRecyclerView asks for, applying a
 * configurable tip text, image, button text and click listener to each. onCreateEmptyView keeps
 * the view when it is an EmptyOrErrorView and pushes the current settings onto it. Every setter
 * stores its value and then pushes again, so settings may be changed before or after the view
 * arrives. Defaults are copied from EmptyOrErrorView's static fields when this listener is
 * constructed, so later changes to those statics do not reach an existing listener.
 */
package com.dradelia.tech.refresh;

import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.refresh.LoadMoreRecyclerView;
import com.sydator.tech.utils.Tools;

@Keep
public class CustomCreateEmptyViewListener implements LoadMoreRecyclerView.OnCreateEmptyViewListener {
    /**
     * Latest empty-state view handed to onCreateEmptyView; while it is null, updates are only
     * stored and are applied when the view arrives.
     */
    private EmptyOrErrorView emptyView;
    private EmptyOrErrorView netErrorView;
    private String netErrorTips = EmptyOrErrorView.netErrorTips;
    private Drawable netErrorDrawable;
    private String netErrorBtnText = EmptyOrErrorView.netErrorBtn;
    private View.OnClickListener netErrorClickListener = EmptyOrErrorView.netErrorClickListener;
    private String emptyTips = EmptyOrErrorView.emptyTips;
    private Drawable emptyViewDrawable;
    private String emptyBtnText = EmptyOrErrorView.emptyBtn;
    private View.OnClickListener emptyClickListener = EmptyOrErrorView.emptyClickListener;

    @NonNull
    @Override
    public View onCreateEmptyView(@NonNull View view, boolean isNetError) {
        // Views of any other type are returned unchanged and never receive these settings; only
        // the most recent EmptyOrErrorView of each kind is kept.
        if (view instanceof EmptyOrErrorView) {
            EmptyOrErrorView emptyOrErrorView = (EmptyOrErrorView) view;
            if (isNetError) {
                netErrorView = emptyOrErrorView;
                updateNetErrorView();
            } else {
                emptyView = emptyOrErrorView;
                updateEmptyView();
            }
        }
        return view;
    }

    /**
     * Reapplies all four empty-state settings; a null emptyViewDrawable means the static
     * emptyViewRes is loaded through the application context on every update.
     */
    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setTips(emptyTips);
            if (emptyViewDrawable == null) {
                emptyView.setImageDrawable(Tools.getDrawable(TechToolsSetting.getApplication(), EmptyOrErrorView.emptyViewRes));
            } else {
                emptyView.setImageDrawable(emptyViewDrawable);
            }
            // Called even when emptyBtnText is null, which makes the view create its button and
            // then hide it, since setBtnTips hides the button for empty text.
            emptyView.setBtnTips(emptyBtnText, emptyClickListener);

        }
    }

    /**
     * Mirror of updateEmptyView for the network-error view, falling back to netErrorRes when no
     * drawable was set.
     */
    private void updateNetErrorView() {
        if (netErrorView != null) {
            netErrorView.setTips(netErrorTips);
            if (netErrorDrawable == null) {
                netErrorView.setImageDrawable(Tools.getDrawable(TechToolsSetting.getApplication(), EmptyOrErrorView.netErrorRes));
            } else {
                netErrorView.setImageDrawable(netErrorDrawable);
            }
            netErrorView.setBtnTips(netErrorBtnText, netErrorClickListener);
        }
    }

    /**
     * 设置网络错误时的提示文字
     *
     * @param netErrorTips 网络错误时的提示文字
     */
    public void setNetErrorTips(String netErrorTips) {
        // Takes effect at once if the error view is already held, otherwise at the next
        // onCreateEmptyView call with isNetError true.
        this.netErrorTips = netErrorTips;
        updateNetErrorView();
    }

    /**
     * 设置网络错误时显示的Drawable
     *
     * @param netErrorDrawable 网络错误时显示的Drawable
     */
    public void setNetErrorDrawable(Drawable netErrorDrawable) {
        this.netErrorDrawable = netErrorDrawable;
        updateNetErrorView();
    }

    /**
     * 设置网络错误后的按钮文字，一般为"戳我重试"
     *
     * @param netErrorBtnText 网络错误后的按钮文字
     */
    public void setNetErrorBtnText(String netErrorBtnText) {
        this.netErrorBtnText = netErrorBtnText;
        updateNetErrorView();
    }

    /**
     * 设置网络错误后的点击事件，一般为重试操作
     *
     * @param netErrorClickListener 网络错误后的点击事件
     */
    public void setNetErrorClickListener(View.OnClickListener netErrorClickListener) {
        this.netErrorClickListener = netErrorClickListener;
        updateNetErrorView();
    }

    /**
     * 设置空布局时的提示文字
     *
     * @param emptyTips 空布局时的提示文字
     */
    public void setEmptyTips(String emptyTips) {
        this.emptyTips = emptyTips;
        updateEmptyView();
    }

    /**
     * 设置空布局时显示的Drawable
     *
     * @param emptyViewDrawable 空布局时显示的Drawable
     */
    public void setEmptyViewDrawable(Drawable emptyViewDrawable) {
        this.emptyViewDrawable = emptyViewDrawable;
        updateEmptyView();
    }

    /**
     * 设置空布局时显示的按钮文字，如果不设置则不会显示
     *
     * @param emptyBtnText 空布局时显示的按钮文字
     */
    public void setEmptyBtnText(String emptyBtnText) {
        this.emptyBtnText = emptyBtnText;
        updateEmptyView();
    }

    /**
     * 设置空布局点击事件，一般为重试操作
     *
     * @param emptyClickListener 空布局时的点击事件
     */
    public void setEmptyClickListener(View.OnClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
        updateEmptyView();
    }
}
