/*
 * Draws a horizontal progress bar as two rounded rectangles: a full-size track, and a fill whose
 * width is the current value's share of maxProgress. setProgress and setProgressFrom clamp the
 * target and record a start time. onDraw then interpolates from lastProgress to progress over 500
 * ms and invalidates itself each frame until that time has passed. curProgress keeps the value
 * drawn last, so a new setProgress call continues from where the bar currently stands.
 */
package com.dradelia.tech.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;

import com.sydator.tech.utils.Tools;

@Deprecated
@Keep
public class SpringProgressView extends View {
    /**
     * Animation length in milliseconds, the divisor for elapsed time in onDraw.
     */
    private static int defaultProcessDuration = 500;
    private static int defaultBackgroundColor = 0xfff8f8f8;
    private static int defaultProcessColor = 0xff56d8b2;

    private float progress;
    /**
     * Start value of the current animation; curProgress holds the value drawn on the last frame.
     */
    private float lastProgress;
    private float curProgress;
    private float maxProgress = 100;
    private RectF bgRectF, bgProgressRectF;
    private Paint paint, progressPaint;
    /**
     * Corner radius in pixels, derived from roundRate and height; rate 1 on a 30 px bar gives 15
     * px corners and fully round ends.
     */
    private float round;
    private float roundRate = 1;
    private boolean enableAnimation = true;

    /**
     * Start time of the current animation; while it is 0 the elapsed fraction is far above 1, so
     * the bar is drawn at its target without animating.
     */
    private long lastTime = 0;

    public SpringProgressView(Context context) {
        this(context, null);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(defaultBackgroundColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(defaultProcessColor);

        bgRectF = new RectF();
        bgProgressRectF = new RectF();
    }

    private void updateRound() {
        round = roundRate * getHeight() / 2f;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        paint.setColor(backgroundColor);
    }

    public void setProcessColor(@ColorInt int processColor) {
        progressPaint.setColor(processColor);
    }

    public void setRoundRate(float rate) {
        roundRate = rate;
        updateRound();
    }

    public void setAnimationEnable(boolean enableAnimation) {
        this.enableAnimation = enableAnimation;
    }

    /**
     * A max of zero or less becomes 1, so the width division in onDraw never divides by zero or
     * flips sign; a lower max also pulls progress down, and a redraw happens only when the value
     * really changes.
     */
    public void setMaxProgress(float maxProgress) {
        if (maxProgress <= 0) {
            maxProgress = 1;
        }
        if (this.maxProgress != maxProgress) {
            this.maxProgress = maxProgress;
            if (progress > maxProgress) {
                progress = maxProgress;
            }
            invalidate();
        }
    }

    public void setProgress(float progress) {
        setProgressFrom(progress, curProgress);
    }

    /**
     * Both values are clamped into 0..maxProgress; with max 100, a call with (150, -5) animates
     * from 0 to 100.
     */
    public void setProgressFrom(float progress, float lastProgress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (lastProgress < 0) {
            lastProgress = 0;
        }
        if (lastProgress > maxProgress) {
            lastProgress = maxProgress;
        }
        this.progress = progress;
        this.lastProgress = lastProgress;
        lastTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRoundRect(bgRectF, round, round, paint);
        // Fraction of the animation elapsed; with lastProgress 20, progress 80 and 250 ms gone,
        // percent is 0.5 and curProgress becomes 50.
        float percent = (System.currentTimeMillis() - lastTime) * 1.0f / defaultProcessDuration;
        // Disabled animation, elapsed time past the duration, or a clock that went backwards all
        // snap to the target; otherwise invalidate requests another frame.
        if (!enableAnimation || percent > 1 || percent < 0) {
            percent = 1;
        } else {
            invalidate();
        }
        curProgress = lastProgress + (progress - lastProgress) * percent;
        // With maxProgress 100 and curProgress 50 the fill covers half the view's width.
        float width = curProgress / maxProgress * getWidth();
        bgProgressRectF.set(0, 0, width, getHeight());
        canvas.drawRoundRect(bgProgressRectF, round, round, progressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Track rect and corner radius depend on size, so they are refreshed here and not on every
        // draw.
        bgRectF.set(0, 0, w, h);
        updateRound();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's size when the parent gives a bound and is 0 when unspecified;
        // height is 15 dip unless the parent sets it exactly.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                break;
            default:
                width = 0;
                break;
        }

        mode = MeasureSpec.getMode(heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                height = Tools.getPixelByDip(15);
                break;
            default:
                break;
        }
        setMeasuredDimension(width, height);
    }

}
