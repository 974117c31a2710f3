/*
 * Clips whatever the ImageView draws to a centred circle. After the normal draw, onDraw paints a
 * view-sized bitmap over the content using the DST_IN mode, so content survives only where that
 * bitmap's filled circle is opaque. updateBitmap builds the mask bitmap when the view is attached
 * or resized, and onDetachedFromWindow recycles it, so onDraw relies on updateBitmap having run.
 */
package com.sydator.tech.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sydator.tech.service.CustomLogService;

@Deprecated
@Keep
public class CircleImageView extends ImageView {

    private final RectF srcRect = new RectF();
    private Paint drawPaint;
    private Paint bitmapPaint;
    private Bitmap bitmap;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomLogService.trace();

        //apply clip mask
        Paint paint = new Paint();
        paint.setColor(0xFE000000);
        // A software layer renders this view into its own offscreen buffer, so the DST_IN pass
        // below erases only this view's pixels and not what lies behind it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

        //使用Xfermode混合Bitmap和View
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setColor(0xFF000000);

        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        drawPaint.setFilterBitmap(true);
        drawPaint.setColor(0xFF000000);
        // DST_IN keeps destination pixels in proportion to source alpha: inside the circle the
        // mask is opaque and the image stays, outside it is transparent and the image is cleared.
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null source rectangle takes the whole mask bitmap, stretched onto srcRect, which
        // matches the view's size.
        canvas.drawBitmap(bitmap, null, srcRect, drawPaint);
    }

    private void updateBitmap() {
        //创建圆形位图
        int width = Math.max(1, getWidth());
        // Both sizes are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height, as happens before the first layout.
        int height = Math.max(1, getHeight());
        // A mask of the current size is kept; only a size mismatch recycles it, which makes the
        // check below build a new one.
        if (null != bitmap && !bitmap.isRecycled()) {
            int oldHeight = bitmap.getHeight();
            int oldWidth = bitmap.getWidth();
            if (oldHeight != height || oldWidth != width) {
                bitmap.recycle();
            }
        }
        if (null == bitmap || bitmap.isRecycled()) {
            int cropWidth = Math.min(width, height);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The radius comes from the shorter side, so a 200x120 view gets a circle centred at
            // (100, 60) with radius 60.
            canvas.drawCircle(width / 2.0f, height / 2.0f, cropWidth / 2.0f, bitmapPaint);
            srcRect.set(0, 0, width, height);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBitmap();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != bitmap) {
            bitmap.recycle();
        }
        super.onDetachedFromWindow();
    }
}
