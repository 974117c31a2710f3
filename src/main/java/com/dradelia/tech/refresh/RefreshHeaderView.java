/*
 * Draws the pull-to-refresh header: a centred text, optionally preceded by an icon, chosen by how
 * far the user has pulled. pull switches between the pull and release looks, refresh locks in the
 * loading text with no icon, and finish unlocks pull again without redrawing. Tip strings and
 * bitmaps come from RefreshTools; the text widths are measured once in the constructor, so the
 * strings must be set before construction.
 */
package com.dradelia.tech.refresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Keep;
import android.view.View;
import android.widget.LinearLayout;

import com.sydator.tech.utils.Tools;

@Keep
public class RefreshHeaderView extends View {
    private final Paint paint = new Paint();
    private final float iconSize = Tools.getPixelByDip(RefreshTools.headerIconSizeDp);
    private final float iconMargin = Tools.getPixelByDip(RefreshTools.headerIconMarginDp);

    private final float widthPull;
    private final float widthHold;
    private final float widthLoading;

    private Bitmap drawBitmap;
    private String drawString;
    private float drawWidth;
    private boolean refreshing = false;

    public RefreshHeaderView(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.getPixelByDip(60)));
        paint.setAntiAlias(true);
        paint.setColor(RefreshTools.headerTipsColor);
        paint.setTextSize(Tools.getPixelBySp(13));

        widthPull = paint.measureText(RefreshTools.headerTipsPull);
        widthHold = paint.measureText(RefreshTools.headerTipsHold);
        widthLoading = paint.measureText(RefreshTools.headerTipsLoading);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline is roughly centred by adding the text size to the height. Icon and text are
        // centred as one group: width 1080, text 200, icon 60 and margin 20 put the icon at 400 to
        // 460 and the text at 480 to 680.
        float textX = (getWidth() - drawWidth) / 2;
        float textY = (getHeight() + paint.getTextSize()) / 2;
        if (drawBitmap != null) {
            textX += (iconSize + iconMargin) / 2;
            float x = (getWidth() - drawWidth - iconMargin - iconSize) / 2;
            float y = (getHeight() - iconSize) / 2;
            canvas.drawBitmap(drawBitmap, x, y, paint);
        }
        if (drawString != null) {
            canvas.drawText(drawString, textX, textY, paint);
        }
    }

    public void pull(float rate) {
        if (!refreshing) {
            // rate is compared with the header's own height of 60 dp: below it shows the down
            // bitmap, at or beyond it the up bitmap.
            if (rate < getHeight()) {
                drawBitmap = RefreshTools.headerBitmapDown;
                drawString = RefreshTools.headerTipsPull;
                drawWidth = widthPull;
            } else {
                drawBitmap = RefreshTools.headerBitmapUp;
                drawString = RefreshTools.headerTipsHold;
                drawWidth = widthHold;
            }
            invalidate();
        }
    }

    public void refresh() {
        refreshing = true;
        drawBitmap = null;
        drawString = RefreshTools.headerTipsLoading;
        drawWidth = widthLoading;
        invalidate();
    }

    public void finish() {
        refreshing = false;
    }

}
