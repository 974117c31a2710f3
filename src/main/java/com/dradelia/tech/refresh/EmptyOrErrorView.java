/*
 * Builds the placeholder shown when a list is empty or a network request failed: a vertically
 * centred column of an image, a tip text and an optional button. The public static fields act as
 * process-wide defaults that are read each time a view is constructed, so they must be set before
 * createEmptyView or createNetErrorView to affect that view. The button is created lazily by the
 * first setBtnTips or setBtnClickListener call. The default network-error listener walks up the
 * view hierarchy to trigger a refresh on the enclosing refresh container.
 */
package com.dradelia.tech.refresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.refresh.LoadMoreRecyclerView;
import com.sydator.tech.refresh.NestedRefreshLayout;
import com.sydator.tech.refresh.RefreshLayout;
import com.sydator.tech.utils.Tools;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

@Keep
public class EmptyOrErrorView extends LinearLayout {

    public static String netErrorTips = "网络正在开小差";
    public static String emptyTips = "AI机器人正在充电~改天再来看看吧";

    public static String netErrorBtn = "戳我重试";
    public static String emptyBtn = null;

    public static View.OnClickListener netErrorClickListener = new RefreshClickListener();
    public static View.OnClickListener emptyClickListener = null;

    /**
     * ARGB colour applied to the tip text of both kinds of view.
     */
    public static int emptyTipsColor = 0xFF999999;

    @DrawableRes
    public static int netErrorRes;
    @DrawableRes
    public static int emptyViewRes;

    /**
     * A value of 0 means unset; initBtnView then keeps the platform default background or text
     * colour.
     */
    @DrawableRes
    public static int emptyBtnBackground;
    @ColorRes
    public static int emptyBtnTextColor;

    private final ImageView imageView;
    private final TextView tipsView;
    /**
     * Not final because it stays null until a button is first needed.
     */
    private TextView btnView;


    private EmptyOrErrorView(Context context, boolean isNetError) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        int resId = isNetError ? netErrorRes : emptyViewRes;
        imageView = new ImageView(context);
        imageView.setImageResource(resId);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imageView, layoutParams);

        String text = isNetError ? netErrorTips : emptyTips;
        tipsView = new TextView(context);
        tipsView.setText(text);
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setTextSize(13f);
        tipsView.setTextColor(emptyTipsColor);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Tools.getPixelByDip(12);
        addView(tipsView, layoutParams);

        // The button is added at construction only when the chosen default text passes
        // Tools.notEmpty; emptyBtn defaults to null, so an empty view starts without a button.
        if (isNetError) {
            if (Tools.notEmpty(netErrorBtn)) {
                setBtnTips(netErrorBtn, netErrorClickListener);
            }
        } else {
            if (Tools.notEmpty(emptyBtn)) {
                setBtnTips(emptyBtn, emptyClickListener);
            }
        }
    }

    private void initBtnView() {
        if (btnView == null) {
            // Uses the application context rather than the view's context; the size is fixed at
            // 100 by 32 dp with a 25 dp gap above it.
            btnView = new TextView(TechToolsSetting.getApplication());
            btnView.setTextSize(15f);
            btnView.setGravity(Gravity.CENTER);
            if (emptyBtnBackground != 0) {
                btnView.setBackgroundResource(emptyBtnBackground);
            }
            if (emptyBtnTextColor != 0) {
                btnView.setTextColor(TechToolsSetting.getApplication().getResources().getColorStateList(emptyBtnTextColor));
            }
            LayoutParams layoutParams = new LayoutParams(Tools.getPixelByDip(100), Tools.getPixelByDip(32));
            layoutParams.topMargin = Tools.getPixelByDip(25);
            addView(btnView, layoutParams);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setTips(CharSequence text) {
        tipsView.setText(text);
    }

    /**
     * Creates the button if needed, then sets it to GONE, so it takes no space, when Tools.isEmpty
     * reports the text empty.
     */
    public void setBtnTips(CharSequence text) {
        initBtnView();
        btnView.setText(text);
        if (Tools.isEmpty(text)) {
            btnView.setVisibility(GONE);
        } else {
            btnView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置按钮的文字和点击事件
     */
    public void setBtnTips(CharSequence text, OnClickListener listener) {
        setBtnTips(text);
        setBtnClickListener(listener);
    }

    public void setBtnClickListener(OnClickListener listener) {
        initBtnView();
        btnView.setOnClickListener(listener);
        // A null listener also marks the button not clickable so it stops reacting to presses; a
        // non-null listener makes it clickable again through setOnClickListener.
        if (listener == null) {
            btnView.setClickable(false);
        }
    }

    @Nullable
    public static EmptyOrErrorView createEmptyView() {
        return new EmptyOrErrorView(TechToolsSetting.getApplication(), false);
    }

    @Nullable
    public static EmptyOrErrorView createNetErrorView() {
        return new EmptyOrErrorView(TechToolsSetting.getApplication(), true);
    }

    private static class RefreshClickListener implements OnClickListener {
        @Override
        @TransformedDCSDK
        public void onClick(View view) {
            // The search runs only when Monitor.onViewClick returns false;
            // Monitor.onViewClickEnd(null) is called in both cases.
            if (!Monitor.onViewClick(view)) {
                View v = view;
                // Climbs from the clicked button through its parents and acts on the first refresh
                // container found: NestedRefreshLayout and RefreshLayout are refreshed,
                // LoadMoreRecyclerView is finished; the loop ends without action at the first
                // parent that is not a View.
                while (v != null) {
                    if (v instanceof NestedRefreshLayout) {
                        ((NestedRefreshLayout) v).refresh();
                        break;
                    } else if (v instanceof RefreshLayout) {
                        ((RefreshLayout) v).refresh();
                        break;
                    } else if (v instanceof LoadMoreRecyclerView) {
                        ((LoadMoreRecyclerView) v).finish();
                        break;
                    } else {
                        ViewParent parent = v.getParent();
                        if (parent instanceof View) {
                            v = (View) parent;
                        } else {
                            v = null;
                        }
                    }
                }
            }
            Monitor.onViewClickEnd(null);
        }
    }
}
