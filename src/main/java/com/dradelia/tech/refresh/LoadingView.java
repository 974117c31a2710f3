/*
 * Draws an indeterminate spinner: a stroked arc whose start angle turns once every 2800 ms while
 * its length grows and then shrinks on a separate 1400 ms cycle. While running, onDraw invalidates
 * itself so frames follow continuously. setRunning pauses and resumes the animation at the same
 * phase and toggles visibility.
 */
package com.dradelia.tech.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Keep;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.sydator.tech.utils.Tools;

@Keep
public class LoadingView extends View {
    private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    private final Paint paint = new Paint();
    private final RectF rect = new RectF();
    private boolean running = true;
    private long lastTime = 0;
    private long timeLine = 0;
    /**
     * Stroke width; the arc's bounds are inset by half of it so the stroke stays inside the view.
     */
    private final float border = Tools.getPixelByDip(1.0f);

    private static final int FULL_TIME = 2800;
    private static final int ROTATE_TIME = 1050;
    private static final int ROTATE_DELAY = 350;


    public LoadingView(Context context) {
        super(context);
        paint.setStrokeWidth(border);
        paint.setColor(0xFF999999);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float length = 0f;
        float offset = 0f;
        if (running) {
            timeLine = (System.currentTimeMillis() - lastTime) % FULL_TIME;
            offset = ((float) timeLine) / FULL_TIME;
            invalidate();
        }

        // 一个转一圈的周期：切换完成
        float time = (timeLine % (ROTATE_TIME + ROTATE_DELAY)) * 1.0f / ROTATE_TIME;
        // Example: timeLine 700 gives time 0.667, length 0.75 and delta 0.25, a 180 degree sweep;
        // from 1050 to 1399 ms length stays 1 while delta nears 1, shrinking the arc toward
        // nothing.
        if (time < 1f) {
            length = interpolator.getInterpolation(time);
        } else {
            length = 1f;
        }

        // 一个转一圈的周期：切换完毕 线段起始点加速
        float delta = 0f;
        if (time > 0.333f) {
            delta = interpolator.getInterpolation(time - 0.333f);
        }
        // Forces a square based on the width, overriding the bottom computed in onSizeChanged.
        rect.right = rect.bottom = getWidth() - rect.left;
        canvas.drawArc(rect, (offset + delta) * 360f, (length - delta) * 360f, false, paint);
    }

    public void setRunning(boolean running) {
        this.running = running;
        if (this.running) {
            // Rebases the clock so timeLine continues from where it stopped instead of jumping.
            lastTime = System.currentTimeMillis() - timeLine;
            setVisibility(VISIBLE);
            invalidate();
        } else {
            setVisibility(GONE);
        }
    }

    public void setColor(@ColorInt int color) {
        paint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.left = rect.top = border / 2f;
        rect.right = w - rect.left;
        rect.bottom = h - rect.top;
    }
}
