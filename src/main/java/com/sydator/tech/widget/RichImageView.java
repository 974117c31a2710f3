/*
 * An AppCompat ImageView with three opt-in features held by inner helpers: an aspect ratio that
 * derives height from an exact width, crop modes that size and draw the drawable themselves, and a
 * circular mask composited over the finished drawing. onDraw lets CropHelper draw first and falls
 * back to default drawing when it declines, then CircleHelper masks the result. The mask bitmap is
 * rebuilt on attach and resize and recycled on detach.
 */
package com.sydator.tech.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.sydator.tech.utils.Tools;

@Keep
public class RichImageView extends AppCompatImageView {
    public static final int VIEW_TYPE_NONE = 0;
    public static final int VIEW_TYPE_THUMB = 1;
    public static final int VIEW_TYPE_BIG_IMAGE = 2;

    private final CircleHelper circleImageHelper = new CircleHelper();
    private final AspectHelper fixAspectHelper = new AspectHelper();
    private final CropHelper cropTypeHelper = new CropHelper();

    public RichImageView(Context context) {
        super(context);
    }

    public RichImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!fixAspectHelper.measureWithAspect(widthMeasureSpec, heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!cropTypeHelper.drawCropped(canvas)) {
            super.onDraw(canvas);
        }
        // The mask runs after either drawing path, so cropped and default drawing are clipped
        // alike.
        circleImageHelper.drawMask(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        circleImageHelper.attach();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circleImageHelper.resize(w, h, oldw, oldh);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        circleImageHelper.release();
    }

    public void setCircleImageEnable(boolean circleImageEnable) {
        circleImageHelper.setCircleEnabled(circleImageEnable);
    }

    public void setAspect(float aspect) {
        fixAspectHelper.applyAspect(aspect);
    }

    public void setCropType(int type) {
        cropTypeHelper.applyCropType(type);
    }

    private class CropHelper {
        private int cropType;

        private void applyCropType(int type) {
            if (cropType != type) {
                cropType = type;
                invalidate();
            }
        }

        /**
         * Returning false hands drawing back to ImageView. This happens when there is no crop
         * type, no drawable, or a drawable without a positive intrinsic size.
         */
        private boolean drawCropped(Canvas canvas) {
            if (cropType == VIEW_TYPE_NONE) {
                return false;
            }

            Drawable drawable = getDrawable();
            if (drawable == null) {
                return false;
            }

            float width = getWidth();
            float height = getHeight();

            float drawableWidth = drawable.getIntrinsicWidth();
            float drawableHeight = drawable.getIntrinsicHeight();
            if (drawableWidth <= 0 || drawableHeight <= 0) {
                return false;
            }

            if (cropType == VIEW_TYPE_THUMB) {
                //放大并剪切
                float drawScale = Math.max(width / drawableWidth, height / drawableHeight);
                // THUMB scales to cover the view and centres horizontally but anchors at the top.
                // A 100x100 drawable in a 200x100 view scales by 2 to 200x200, and its lower half
                // falls outside the view.
                double left = (width - drawableWidth * drawScale) / 2;
                double right = (width + drawableWidth * drawScale) / 2;
                drawable.setBounds(Tools.round5(left), 0, Tools.round5(right), Tools.round5(drawScale * drawableHeight));
                drawable.draw(canvas);
                return true;
            } else if (cropType == VIEW_TYPE_BIG_IMAGE) {
                //无损展示
                float scale = width / drawableWidth * drawableHeight;
                // BIG_IMAGE fits the width, and scale holds the resulting height. A 100x50
                // drawable in a 200x100 view gives 100, centred with top 0. A 100x100 drawable
                // gives 200, which exceeds the view and is drawn from the top.
                if (scale > height) {
                    drawable.setBounds(0, 0, Tools.round5(width), Tools.round5(scale));
                } else {
                    double top = (height - scale) / 2;
                    double bottom = (height + scale) / 2;
                    drawable.setBounds(0, Tools.round5(top), Tools.round5(width), Tools.round5(bottom));
                }
                drawable.draw(canvas);
                return true;
            }

            return false;
        }
    }

    private class AspectHelper {
        private float aspect;

        private void applyAspect(float aspect) {
            if (this.aspect != aspect) {
                this.aspect = aspect;
                requestLayout();
            }
        }

        private boolean measureWithAspect(int widthMeasureSpec, int heightMeasureSpec) {
            // 固定宽比例，由宽度确定高度
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                    && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && aspect > 0.001F) {
                // Ratios at or below 0.001 leave measuring to the superclass.
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = Tools.round5(width / aspect);
                // The superclass is called directly because calling onMeasure here would route
                // back into this helper.
                RichImageView.super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                return true;
            }
            return false;
        }
    }

    private class CircleHelper {
        private boolean enabled = false;
        private final RectF bounds = new RectF();
        private Bitmap circleBitmap;
        private Paint drawPaint;
        private Paint bitmapPaint;

        /**
         * Toggling in either direction switches the view to a software layer so that DST_IN
         * affects only its own pixels. The paints are created once and reused.
         */
        private void setCircleEnabled(boolean enabled) {
            if (this.enabled != enabled) {
                this.enabled = enabled;

                //apply clip mask
                Paint paint = new Paint();
                paint.setColor(0xFE000000);
                setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

                //使用Xfermode混合Bitmap和View
                if(bitmapPaint==null){
                    bitmapPaint = new Paint();
                    bitmapPaint.setAntiAlias(true);
                    bitmapPaint.setFilterBitmap(true);
                    bitmapPaint.setColor(0xFF000000);
                }
                if(drawPaint==null){
                    drawPaint = new Paint();
                    drawPaint.setAntiAlias(true);
                    drawPaint.setFilterBitmap(true);
                    drawPaint.setColor(0xFF000000);
                    drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                }
                updateBitmap();
                invalidate();
            }
        }

        private void drawMask(Canvas canvas) {
            if (this.enabled) {
                canvas.drawBitmap(circleBitmap, null, bounds, drawPaint);
            }
        }

        private void updateBitmap() {
            // While the mask is disabled, attach and resize build nothing.
            if(!enabled){
                return;
            }

            //创建圆形位图
            int width = Math.max(1, getWidth());
            // A mask of the same size is reused; a different size is recycled and rebuilt. Sizes
            // are at least 1 because createBitmap rejects zero.
            int height = Math.max(1, getHeight());
            if (null != circleBitmap && !circleBitmap.isRecycled()) {
                int oldHeight = circleBitmap.getHeight();
                int oldWidth = circleBitmap.getWidth();
                if (oldHeight != height || oldWidth != width) {
                    circleBitmap.recycle();
                }
            }
            if (null == circleBitmap || circleBitmap.isRecycled()) {
                int cropWidth = Math.min(width, height);
                circleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(circleBitmap);
                // The radius comes from the shorter side: a 300x200 view gets radius 100 centred
                // at (150, 100).
                canvas.drawCircle(width / 2.0f, height / 2.0f, cropWidth / 2.0f, bitmapPaint);
                bounds.set(0, 0, width, height);
            }
        }

        private void attach() {
            updateBitmap();
        }

        private void resize(int w, int h, int oldw, int oldh) {
            updateBitmap();
        }

        private void release() {
            // This recycles whether or not the mask is enabled. The next attach while enabled
            // rebuilds the mask because isRecycled is then true.
            if (null != circleBitmap) {
                circleBitmap.recycle();
            }
        }
    }
}
