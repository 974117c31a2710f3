/*
 * Top refresh spinner that draws a fixed 24 dp badge, a faint ring and two rounded bars, beneath
 * the animated arc inherited from LoadingView, all in COLOR. onDraw saves and restores the canvas
 * around its own drawing so its translation and rotation do not shift the inherited arc.
 */
package com.dradelia.tech.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.sydator.tech.utils.Tools;

/**
 * 顶部刷新的LoadingView
 */
@Keep
public class RefreshLoadingView extends LoadingView {
    private static final int COLOR = 0xFFFA4545;
    private static final int SIZE = 24;
    private final Paint paintCircle = new Paint();
    private final RectF rectS = new RectF();
    private final RectF rectL = new RectF();

    private final float cx, cy, cr;
    private final float rx, ry, rr;
    private final Paint paintNumber;

    public RefreshLoadingView(Context context) {
        super(context);
        float strokeWidth = Tools.getPixelByDip(1.0f);
        int size = Tools.getPixelByDip(SIZE);
        cy = cx = size / 2f;
        cr = (size - strokeWidth) / 2f;

        float rS = Tools.getPixelByDip(3.3f);
        float rL = Tools.getPixelByDip(12.0f);
        rx = cx * 1.03f;
        ry = cy / 1.8f;
        rr = Tools.getPixelByDip(0.7f);

        // Both bars start at -rr so their rounded ends are centred on the pivot, with lengths of
        // 3.3 dp and 12 dp.
        rectL.top = rectS.top = -rr;
        rectL.left = rectS.left = -rr;
        rectL.bottom = rectS.bottom = rr;
        rectS.right = rectS.left + rS;
        rectL.right = rectL.left + rL;


        paintCircle.setStrokeWidth(strokeWidth);
        paintCircle.setColor(COLOR);
        paintCircle.setStyle(Paint.Style.STROKE);
        paintCircle.setAntiAlias(true);
        paintCircle.setFilterBitmap(true);

        // Copied before the ring's alpha drops to 76, about 30 percent, so the bars stay fully
        // opaque and filled.
        paintNumber = new Paint(paintCircle);
        paintNumber.setStyle(Paint.Style.FILL_AND_STROKE);

        paintCircle.setAlpha(76);
        setColor(COLOR);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.drawCircle(cx, cy, cr, paintCircle);
        canvas.translate(rx, ry);
        // The long bar is drawn pointing straight down from the pivot at (cx * 1.03, cy / 1.8);
        // the short bar is turned a further 50 degrees.
        canvas.rotate(90);
        canvas.drawRoundRect(rectL, rr, rr, paintNumber);
        canvas.rotate(50);
        canvas.drawRoundRect(rectS, rr, rr, paintNumber);
        canvas.restore();
        super.onDraw(canvas);
    }
}
