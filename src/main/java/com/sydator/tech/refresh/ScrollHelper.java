package com.sydator.tech.refresh;

import android.content.res.Resources;
import android.view.MotionEvent;

/**
 * Decides the orientation of a touch gesture from the events a layout intercepts.
 */
public class ScrollHelper {
    /** orientation mode: 0 undecided, 1 horizontal, 2 vertical */
    private int orientationMode;
    private int direction;
    private float downX;
    private float downY;
    private final float touchSlop = 8 * Resources.getSystem().getDisplayMetrics().density;

    public ScrollHelper() {
    }

    public void onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                orientationMode = 0;
                direction = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (orientationMode == 0 && Math.max(Math.abs(dx), Math.abs(dy)) > touchSlop) {
                    orientationMode = Math.abs(dx) > Math.abs(dy) ? 1 : 2;
                }
                // A finger moving down or right asks the content to show what is above or left of it.
                float delta = orientationMode == 1 ? dx : dy;
                if (delta != 0) {
                    direction = delta > 0 ? -1 : 1;
                }
                break;
            default:
                break;
        }
    }

    public int getOrientationMode() {
        return orientationMode;
    }

    public int getDirection() {
        return direction;
    }
}
