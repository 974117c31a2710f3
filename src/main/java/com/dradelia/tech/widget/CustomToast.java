/*
 * Shows a short text or a caller's view as a centered toast inside a rounded, dark panel built in
 * code. The static show methods get a CustomToast held through a weak reference and put the
 * content into its single rootLayout. They then hand that layout to a ToastDisplay. The display is
 * a WindowToast, which adds the layout to the WindowManager and removes it when its TimeCounter
 * ends, when the manufacturer check and the app-op check both pass; otherwise it is a plain Toast
 * subclass. Any exception inside show is logged through CustomLogService, not thrown.
 */
package com.dradelia.tech.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.utils.AppOps;
import com.sydator.tech.utils.ManufacturerTools;
import com.sydator.tech.utils.TimeCounter;
import com.sydator.tech.utils.Tools;

import java.lang.ref.WeakReference;

@Keep
@SuppressWarnings({"WeakerAccess", "unused"})
public class CustomToast {
    // Held only weakly, so once nothing else references the instance the garbage collector may
    // clear it, and init() then builds a fresh one with a new layout and display.
    private static WeakReference<CustomToast> instance;
    // Read when the instance is built; both show methods return early when the application is
    // null, so construction only happens after that check passed.
    private final Context context = TechToolsSetting.getApplication();

    private static final int ROUND_RADIUS = 2;
    // ARGB color: mostly opaque black behind the white title text.
    private static final int BACKGROUND_COLOR = 0xC0000000;
    private static final int TITLE_TEXT_COLOR = 0xffffffff;
    private static final int TITLE_TEXT_SIZE = 15;
    // Used as the panel padding on each side and, doubled, as the amount taken off the window
    // widths for the title's width limits.
    private static final int STROKE_WIDTH = 15;
    private static final int MIN_WINDOW_WIDTH = 120;
    private static final int MAX_WINDOW_WIDTH = 200;
    // Display time in milliseconds for WindowToast only; SystemToast never reads this value.
    private static final int TOAST_TIME_SHORT = 1000;

    // Built lazily on the first text toast and reused afterwards, so later calls only change its
    // text.
    @SuppressWarnings("FieldCanBeLocal")
    private TextView titleTextView;
    private final LinearLayout rootLayout;
    private final ToastDisplay toast;

    // Builds the panel once: centered horizontal layout, rounded background and 15 dip of padding
    // converted to pixels. The display type is chosen here, so the WindowToast or SystemToast
    // decision holds for the life of the instance.
    private CustomToast() {
        rootLayout = new LinearLayout(context);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setBackgroundDrawable(initBackground());
        int s = Tools.getPixelByDip(STROKE_WIDTH);
        rootLayout.setPadding(s, s, s, s);

        toast = WindowToast.createToast();
        toast.setView(rootLayout);
    }

    // Null application or text that Tools.isEmpty rejects does nothing.
    public static void show(String text) {
        if (TechToolsSetting.getApplication() == null || Tools.isEmpty(text)) {
            return;
        }
        try {
            CustomToast customToast = init();
            customToast.addTitleView(text);
            customToast.show();
        } catch (Exception exception) {
            CustomLogService.exception(exception);
        }
    }

    // The view replaces any earlier content; a view that already has another parent makes addView
    // throw, and that exception is only logged.
    public static void show(View view) {
        if (TechToolsSetting.getApplication() == null || view == null) {
            return;
        }
        try {
            CustomToast customToast = init();
            customToast.addView(view);
            customToast.show();
        } catch (Exception exception) {
            CustomLogService.exception(exception);
        }
    }


    // Returns the cached instance while the weak reference still holds it, otherwise creates one
    // and caches it.
    private static CustomToast init() {
        CustomToast customToast = null;
        if (instance != null) {
            customToast = instance.get();
        }
        if (customToast == null) {
            customToast = new CustomToast();
            instance = new WeakReference<>(customToast);
        }
        return customToast;
    }

    @SuppressWarnings("WeakerAccess")
    private void show() {
        // Gravity is applied on every show; for WindowToast this reads the view's layout
        // direction, which works because the constructor already called setView.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @SuppressWarnings("WeakerAccess")
    private void addView(View view) {
        // Clearing first keeps only the new content in the panel.
        rootLayout.removeAllViews();
        rootLayout.addView(view);
    }

    @SuppressWarnings({"ConstantConditions", "Range"})
    private void addTitleView(String title) {
        if (titleTextView == null) {
            titleTextView = new TextView(context);
            titleTextView.setTextSize(TITLE_TEXT_SIZE);
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setTextColor(TITLE_TEXT_COLOR);
            titleTextView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            // window width minus the padding on both sides
            titleTextView.setMinWidth(Tools.getPixelByDip(MIN_WINDOW_WIDTH - STROKE_WIDTH * 2));
            // With 15 dip of padding per side the text gets 90 to 170 dip, which keeps the whole
            // panel between 120 and 200 dip wide.
            titleTextView.setMaxWidth(Tools.getPixelByDip(MAX_WINDOW_WIDTH - STROKE_WIDTH * 2));
        }
        titleTextView.setText(title);
        // Also detaches a view given earlier to show(View).
        rootLayout.removeAllViews();
        rootLayout.addView(titleTextView);
    }

    private Drawable initBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(BACKGROUND_COLOR);
        // 2 dip converted to pixels for the panel corners.
        gradientDrawable.setCornerRadius(Tools.getPixelByDip(ROUND_RADIUS));
        return gradientDrawable;
    }

    // The three calls CustomToast makes; WindowToast implements them, and SystemToast gets them
    // from Toast.
    private interface ToastDisplay {
        void setView(View view);

        void setGravity(int gravity, int xOffset, int yOffset);

        void show();
    }

    // Shows the view as a TYPE_TOAST window through WindowManager, timed by TimeCounter:
    // onTimeUpdate attaches the view only if it has no parent, and onTimeUp detaches it only if it
    // has one, so repeated callbacks never add or remove it twice.
    private static class WindowToast implements ToastDisplay, TimeCounter.OnTimeUpListener, TimeCounter.OnTimeUpdateListener {
        private final Context context = TechToolsSetting.getApplication();
        private final WindowManager windowManager;
        private final TimeCounter timeCounter;
        private final WindowManager.LayoutParams layoutParams;
        private View view;

        /**
         * The window path needs both the manufacturer check and app op 24 to pass; any other case
         * falls back to SystemToast.
         */
        private static ToastDisplay createToast() {
            // 24: system alert window app op
            boolean isUseWindowToast = ManufacturerTools.isXiaoMi()
                && AppOps.checkSelfPermission(24);
            if (isUseWindowToast) {
                return new WindowToast();
            } else {
                return new SystemToast();
            }
        }

        private WindowToast() {
            this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            this.timeCounter = new TimeCounter().setOnTimeUpListener(this).setOnTimeUpdateListener(this);
            this.layoutParams = new WindowManager.LayoutParams();
            this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.format = PixelFormat.TRANSLUCENT;
            this.layoutParams.windowAnimations = android.R.style.Animation_Toast;
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            // Not focusable and not touchable, so the window takes no input from the app beneath,
            // while FLAG_KEEP_SCREEN_ON keeps the screen on while it is attached.
            this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }

        @Override
        public void setView(View view) {
            this.view = view;
        }

        @SuppressLint("RtlHardcoded")
        @Override
        public void setGravity(int gravity, int xOffset, int yOffset) {
            // setView must run first because this reads the view's configuration; relative gravity
            // such as START is turned into LEFT or RIGHT for the layout direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                gravity = Gravity.getAbsoluteGravity(gravity,
                    view.getContext().getResources().getConfiguration().getLayoutDirection());
            }
            this.layoutParams.gravity = gravity;
            // A fill gravity on an axis gets a weight of 1 so the window stretches along it; the
            // CENTER used by CustomToast sets neither weight.
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                this.layoutParams.horizontalWeight = 1.0F;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                this.layoutParams.verticalWeight = 1.0F;
            }
            this.layoutParams.y = yOffset;
            this.layoutParams.x = xOffset;
        }

        @Override
        public void show() {
            // Starts a 1000 ms countdown; the window is attached only when an update callback
            // arrives.
            timeCounter.setLeftTimeMillis(TOAST_TIME_SHORT).start();
        }

        @Override
        public void onTimeUp(TimeCounter timeCounter) {
            // The parent check avoids calling removeView on a view that is not attached.
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
        }

        @Override
        public void onTimeUpdate(TimeCounter timeCounter) {
            if (view.getParent() == null) {
                windowManager.addView(view, layoutParams);
            }
        }
    }

    private static class SystemToast extends Toast implements ToastDisplay {

        private SystemToast() {
            // Toast already has setView, setGravity and show with matching signatures, so the
            // subclass only passes the application context.
            super(TechToolsSetting.getApplication());
        }
    }

}
