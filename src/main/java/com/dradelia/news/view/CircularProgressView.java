/*
 * Draws an indeterminate spinner: a rounded arc that keeps rotating while its length grows and
 * shrinks in turn, fading to the next color as it grows. Two infinite ObjectAnimators drive it
 * through the two Property objects, one turning currentGlobalAngle linearly and one easing
 * currentSweepAngle. Every set invalidates the view, so draw runs on each frame. Each repeat of
 * the sweep animator calls onCycleRepeat, which switches between growing and shrinking and, on
 * entering growth, moves the colors and the start offset forward. The animation runs while the
 * view is attached and visible, and is cancelled otherwise.
 */
package com.dradelia.news.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dradelia.news.R;
import com.dradelia.news.attr.AttrStyleables;

public class CircularProgressView extends View {

    private final RectF arcBounds = new RectF();
    /**
     * Offset subtracted from the rotation angle; it grows by twice miniSweepAngle at each new
     * growth phase and wraps at 360.
     */
    private float startAngle;
    private float currentGlobalAngle;
    private boolean growing = true;
    private float currentSweepAngle;
    private float borderWidth;
    private boolean animating;
    private int angleAnimationDuration;
    private int sweepAnimationDuration;
    /**
     * Shortest arc drawn, in degrees; the sweep animates up to 360 minus twice this value, so the
     * drawn arc ranges from this value to 360 minus it.
     */
    private int miniSweepAngle;
    private int[] colors;
    /**
     * colorIndex and nextColorIndex are the pair blended during growth.
     */
    private int colorIndex;
    private int nextColorIndex;
    private Paint paint;
    private static final Interpolator linearInterpolator = new LinearInterpolator();
    private static final Interpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
    private ObjectAnimator sweepAnimator;
    private ObjectAnimator rotationAnimator;
    /**
     * Lets the rotation animator read and set currentGlobalAngle through the accessors, and each
     * set redraws the view.
     */
    private Property<CircularProgressView, Float> globalAngleProperty = new Property<CircularProgressView, Float>(Float.class, "angle") {
        @Override
        public Float get(CircularProgressView object) {
            return object.getCurrentGlobalAngle();
        }

        @Override
        public void set(CircularProgressView object, Float value) {
            object.setCurrentGlobalAngle(value);
        }
    };

    private Property<CircularProgressView, Float> sweepAngleProperty = new Property<CircularProgressView, Float>(Float.class, "arc") {
        @Override
        public Float get(CircularProgressView object) {
            return object.getCurrentSweepAngle();
        }

        @Override
        public void set(CircularProgressView object, Float value) {
            object.setCurrentSweepAngle(value);
        }
    };

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index into the styleable: 0 border width, 1 color array, 2 sweep
        // duration, 3 rotation duration, 4 minimum sweep; each falls back to a resource default.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrStyleables.CircularProgressView, defStyleAttr, 0);

        // Retrieve the values from the TypedArray and store into
        // fields of this class.
        borderWidth = a.getDimension(0,
                getResources().getDimension(R.dimen.circular_default_border_width));

        angleAnimationDuration = a.getInt(3,
                getResources().getInteger(R.integer.circular_default_angleAnimationDurationMillis));

        sweepAnimationDuration = a.getInt(2,
                getResources().getInteger(R.integer.circular_default_sweepAnimationDuration));

        miniSweepAngle = a.getInt(4,
                getResources().getInteger(R.integer.circular_default_miniSweepAngle));

        int colorsId = a.getResourceId(1,
                R.array.circular_default_color_sequence);

        // in edit mode the colors are set manually
        if (isInEditMode()) {
            colors = new int[4];
            colors[0] = getResources().getColor(R.color.circular_blue);
            colors[1] = getResources().getColor(R.color.circular_green);
            colors[2] = getResources().getColor(R.color.circular_red);
            colors[3] = getResources().getColor(R.color.circular_yellow);
        } else {
            colors = getResources().getIntArray(colorsId);
        }

        // make sure to call recycle() when done with the TypedArray
        a.recycle();

        colorIndex = 0;
        nextColorIndex = 1;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(colors[colorIndex]);

        setupAnimators();
    }

    private void startAnimation() {
        // The flag means repeated calls from attach and visibility changes start the animators
        // only once.
        if (!isAnimating()) {
            animating = true;
            rotationAnimator.start();
            sweepAnimator.start();
            invalidate();
        }
    }

    private void stopAnimation() {
        if (isAnimating()) {
            animating = false;
            rotationAnimator.cancel();
            sweepAnimator.cancel();
            invalidate();
        }
    }

    private boolean isAnimating() {
        return animating;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // when view is invisible we don't need to waste resources animating
        // it
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        startAnimation();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // offset will make sure, that arc will be completelly visible
        // (Ex. if there is no offset, and border width = 10, top 5dp of
        // arc would be cutted)
        arcBounds.left = (borderWidth / 2f) + 0.5f;
        // With w 100 and a border of 10, the bounds run from 5.5 to 94.5.
        arcBounds.right = w - (borderWidth / 2f) - 0.5f;
        arcBounds.top = (borderWidth / 2f) + 0.5f;
        arcBounds.bottom = h - (borderWidth / 2f) - 0.5f;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        float start = currentGlobalAngle - startAngle;
        float sweep = currentSweepAngle;

        // While growing, the start stays fixed relative to the rotation and the arc lengthens from
        // miniSweepAngle; while shrinking, the start moves forward by the sweep and the arc
        // shortens by the same amount. With miniSweepAngle 20, growth draws 20 up to 340 degrees
        // and shrinking draws 340 back down to 20.
        if (growing) {
            // A single color skips blending, which also covers setColor leaving the indices past
            // the end of its one-entry array.
            if (colors.length == 1) {
                paint.setColor(colors[0]);
            } else {
                // The ratio runs from 0 to 1 as the sweep reaches its end, fading from the current
                // color to the next one; the shrink phase keeps the last color set.
                paint.setColor(blendColors(colors[colorIndex], colors[nextColorIndex], currentSweepAngle / (360 - miniSweepAngle * 2)));
            }
            sweep += miniSweepAngle;
        } else {
            start += sweep;
            sweep = 360 - sweep - miniSweepAngle;
        }

        canvas.drawArc(arcBounds, start, sweep, false, paint);
    }

    /**
     * @param color1    integer that define color
     * @param color2    integer that define color
     * @param ratio     ratio between the two colors
     * @return integer that define color
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Each RGB channel is mixed linearly and then truncated, and alpha is forced opaque; red
        // 255 and 0 at ratio 0.5 give 127.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
        float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
        float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
        return Color.argb(255, (int) r, (int) g, (int) b);
    }

    private void onCycleRepeat() {
        growing = !growing;
        if (growing) {
            // Both indices move forward together, modulo the color count, so the last blended
            // color becomes the starting one.
            colorIndex = ++colorIndex % colors.length;
            nextColorIndex = ++nextColorIndex % colors.length;
            // Shifting by twice miniSweepAngle keeps the arc continuous. Shrinking ends with the
            // start at global - startAngle + 360 - 2 * miniSweepAngle, which equals global -
            // (startAngle + 2 * miniSweepAngle) modulo 360, the point where growth now begins.
            startAngle = (startAngle + miniSweepAngle * 2) % 360;
        }
    }

    private void setupAnimators() {
        // Given one value, ObjectAnimator takes the property's current value as the start, so the
        // rotation runs from the current angle up to 360, and RESTART repeats it without end.
        rotationAnimator = ObjectAnimator.ofFloat(this, globalAngleProperty, 360f);
        rotationAnimator.setInterpolator(linearInterpolator);
        rotationAnimator.setDuration(angleAnimationDuration);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        // Each repeat of this animator marks a phase boundary through onCycleRepeat.
        sweepAnimator = ObjectAnimator.ofFloat(this, sweepAngleProperty, 360f - (miniSweepAngle * 2));
        sweepAnimator.setInterpolator(accelerateInterpolator);
        sweepAnimator.setDuration(sweepAnimationDuration);
        sweepAnimator.setRepeatMode(ObjectAnimator.RESTART);
        sweepAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        sweepAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Only repeats act here; cancelling leaves growing, the indices and startAngle as
                // they were, so a restart keeps the current phase state.
                onCycleRepeat();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Set current angle.
     * @param angle to be set
     */
    public void setCurrentGlobalAngle(float angle) {
        currentGlobalAngle = angle;
        invalidate();
    }


    /**
     * get current global angle value
     * @return current global angle value
     */
    public float getCurrentGlobalAngle() {
        return currentGlobalAngle;
    }

    /**
     * set current sweep angle value
     * @param sweepAngle to be set
     */
    public void setCurrentSweepAngle(float sweepAngle) {
        currentSweepAngle = sweepAngle;
        invalidate();
    }

    /**
     * get current sweep angle value
     * @return current sweep angle value
     */
    public float getCurrentSweepAngle() {
        return currentSweepAngle;
    }

    /**
     * Replaces the color sequence with one color; the paint takes it on the next growth frame,
     * since draw sets the color only while growing.
     */
    public void setColor(@ColorInt int color) {
        this.colors = new int[1];
        this.colors[0] = color;
    }

    /**
     *
     * @param width border width in pixels
     */
    public void setBorderWidth(int width) {
        // The new stroke width applies from the next draw; arcBounds keep the inset computed at
        // the last size change.
        this.borderWidth = width;
        paint.setStrokeWidth(borderWidth);
    }
}
