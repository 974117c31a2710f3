/*
 * Footer row for load-more lists showing one of three states: loading, with a spinning
 * LoadingView; failed, with a drawn frowning face; and no more data, with text only. Each state
 * method applies its text, icon and spinner only when the state actually changes, so repeated
 * calls do nothing, and the tip setters do not update text already on screen. finish returns the
 * footer to the loading state.
 */
package com.dradelia.tech.refresh;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydator.tech.utils.Tools;

@Keep
public class RefreshLoadMoreLayout extends LinearLayout {
    private static final int STATE_LOAD_MORE = 1;
    private static final int STATE_LOAD_FAILED = 2;
    private static final int STATE_NO_MORE_DATA = 3;

    private CharSequence loadingTips = RefreshTools.loadMoreTipsLoading;
    private CharSequence noMoreDataTips = RefreshTools.loadMoreTipsNoMoreData;
    private CharSequence loadFailedTips = RefreshTools.loadMoreTipsLoadFailed;

    private final int iconSize;
    private final TextView textView;
    private final LoadingView loadingView;
    private final View iconView;
    /**
     * Starts at 0, which matches none of the constants, so the first state call always applies.
     */
    private int state;
    private Drawable loadFailedDrawable;

    public RefreshLoadMoreLayout(Context context) {
        this(context, null);
    }

    public RefreshLoadMoreLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);

        // The failure icon and the spinner share one 15 dp slot with identical margins; after any
        // state call at most one of them is visible.
        iconSize = Tools.getPixelByDip(15);
        iconView = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);
        layoutParams.bottomMargin = layoutParams.rightMargin = (int) Tools.getPixelByDip(4.5f);
        addView(iconView, layoutParams);

        loadingView = new LoadingView(getContext());
        layoutParams = new LayoutParams(iconSize, iconSize);
        layoutParams.bottomMargin = layoutParams.rightMargin = (int) Tools.getPixelByDip(4.5f);
        addView(loadingView, layoutParams);

        textView = new TextView(getContext());
        // Before any state call the text comes from RefreshTools.loadMoreTipsLoading.
        textView.setText(RefreshTools.loadMoreTipsLoading);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Tools.getPixelByDip(15);
        layoutParams.bottomMargin = Tools.getPixelByDip(20);
        textView.setTextColor(RefreshTools.loadMoreTipsColor);
        textView.setTextSize(13);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        addView(textView, layoutParams);

    }

    /**
     * Only stored; it shows the next time loadMore runs from another state.
     */
    public void setLoadingTips(CharSequence loadingTips) {
        this.loadingTips = loadingTips;
    }

    public void setNoMoreDataTips(CharSequence noMoreDataTips) {
        this.noMoreDataTips = noMoreDataTips;
    }

    public void setLoadFailedTips(CharSequence loadFailedTips) {
        this.loadFailedTips = loadFailedTips;
    }

    public void finish() {
        loadMore();
    }

    public void loadMore() {
        if (state != STATE_LOAD_MORE) {
            textView.setText(loadingTips);
            iconView.setVisibility(GONE);
            loadingView.setRunning(true);
            state = STATE_LOAD_MORE;
        }
    }

    public void noMoreData() {
        if (state != STATE_NO_MORE_DATA) {
            textView.setText(noMoreDataTips);
            iconView.setVisibility(GONE);
            loadingView.setRunning(false);
            state = STATE_NO_MORE_DATA;
        }
    }

    public void loadFailed() {
        if (state != STATE_LOAD_FAILED) {
            if (loadFailedDrawable == null) {
                // Built on the first failure and reused afterwards.
                loadFailedDrawable = getSmileDrawable(false);
            }
            textView.setText(loadFailedTips);
            iconView.setVisibility(VISIBLE);
            iconView.setBackgroundDrawable(loadFailedDrawable);
            loadingView.setRunning(false);
            state = STATE_LOAD_FAILED;
        }
    }

    /**
     * 画一张笑脸
     *
     * @param smile 笑脸还是哭脸
     */
    private Drawable getSmileDrawable(boolean smile) {
        // At density 1 with iconSize 15: r is 7, the mouth radius 3.5, the centre 7.5, and the
        // eyes are dots of radius 0.5 at (5, 6) and (10, 6).
        float small = Tools.getPixelByDip(6.0f);
        float line = Tools.getPixelByDip(1.0f);
        float r = (iconSize - line) / 2f;
        float sR = r / 2f;
        float c = iconSize / 2f;

        Path path = new Path();
        path.addCircle(c, c, r, Path.Direction.CW);
        path.addCircle(small - line, small, line / 2, Path.Direction.CW);
        path.addCircle(iconSize - small + line, small, line / 2, Path.Direction.CW);
        if (smile) {
            // Arc angles run clockwise from three o'clock, so 30 to 150 degrees is the lower arc
            // of a smile; the other branch moves the circle down to y = c * 1.75 and draws 210 to
            // 330 degrees, the upper arc, giving a frown.
            path.addArc(new RectF(c - sR, c - sR, c + sR, c + sR), 30, 120);
        } else {
            path.addArc(new RectF(c - sR, c * 1.75f - sR, c + sR, c * 1.75f + sR), 210, 120);
        }
        // The path is laid out in an iconSize by iconSize space and scaled to the drawable's
        // bounds.
        PathShape shape = new PathShape(path, iconSize, iconSize);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(0xFF999999);
        drawable.getPaint().setStyle(Paint.Style.STROKE);
        drawable.getPaint().setStrokeWidth(line);
        return drawable;
    }
}
