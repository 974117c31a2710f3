/*
 * A title bar built on RelativeLayout, with a centred title, a row of icon buttons on the left,
 * and on the right either a row of icon buttons or one text button. Button views are created
 * lazily and keyed by their resource id, which also becomes the view id. A single listener set
 * through setOnClickListener therefore receives every button click and tells the buttons apart by
 * getId(). The height is fixed in setLayoutParams to the title height plus top padding. When the
 * window uses a translucent status bar, setImmersion runs on attach and adds the status-bar height
 * as that padding.
 */
package com.dradelia.tech.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydator.tech.utils.Tools;
import com.sydator.tech.utils.ViewUtils;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;

/**
 * <pre>
 * 自定义标题 View
 * 左侧和右侧的按钮图标个数不固定, 右侧也可以显示一个文字按钮(由 textView 显示其中文字)
 * 标题保持居中, 并且支持状态栏透明 (沉浸模式)
 * </pre>
 *
 */

@Keep
public class CustomTitleLayout extends RelativeLayout {
    /**
     * Shared, writable defaults for every title bar: dp for sizes, sp for text sizes and ARGB for
     * colours. Each is read only at the moment it is used, so changing one does not update views
     * already configured.
     */
    public static int TITLE_HEIGHT = 46;//默认的标题高度
    public static int TITLE_BACKGROUND = 0xFF109870;//标题栏的背景颜色
    public static int TEXT_COLOR = 0xFFFFFFFF;//右侧文字颜色
    public static int TITLE_COLOR = 0xFFFFFFFF;//标题文字颜色
    public static int TITLE_SIZE = 19;//标题文字大小
    public static int TEXT_SIZE = 18;//右侧按钮字体大小
    public static int ICON_SIZE = 40;//图标大小
    public static float ICON_PADDING = 10;//图标内边距
    public static int ICON_MARGIN = 10;//图标之间距离
    public static int TEXT_MARGIN = 15;//右侧按钮字体距离右侧边界的距离
    /**
     * A fractional dp value. setLeftBtn and setRightBtn double it before the int cast and halve
     * the pixels afterwards, so 7.5 becomes 15 and the .5 is not lost.
     */
    public static float TITLE_PADDING = 7.5f;//距离屏幕边界的距离
    /**
     * One shared touch listener and one shared click listener serve every icon and the text
     * button.
     */
    private final TouchListener onTouchListener = new TouchListener();
    private final ClickListener onClickListener = new ClickListener();
    private boolean transparent = false;
    private Context context;
    /**
     * Maps each drawable resource id to the icon showing it, and is used both to position the next
     * icon and to reuse views across calls.
     */
    private SparseArray<ImageView> leftBtnMap = new SparseArray<>();
    private SparseArray<ImageView> rightBtnMap = new SparseArray<>();
    @DrawableRes
    private int iconBgRes = 0;
    private View.OnClickListener listener = null;
    private TextView titleTextView;
    private TextView rightTextView;
    private ArrayList<View> viewsZ = new ArrayList<>();

    /**
     * 生成一个标题, 可指定是否透明
     *
     * @param context 上下文
     * @param transparent 是否透明
     */
    public CustomTitleLayout(Context context, boolean transparent) {
        super(context);
        this.context = context;
        this.transparent = transparent;
        onTransparent();
    }

    /**
     * 标题视图在 xml 添加中处理
     */
    public CustomTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Drawable background = getBackground();
        if (background != null) {
            // Drawable.getAlpha is available from KitKat. Below it only a ColorDrawable background
            // can be tested, and any other background leaves transparent false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                transparent = background.getAlpha() == 0;
            } else if (background instanceof ColorDrawable) {
                transparent = ((ColorDrawable) background).getAlpha() == 0;
            }
        }
        onTransparent();
    }

    /**
     * 取决于传入的值内容是不是透明的内容
     */
    private void onTransparent() {
        if (transparent) {
            // Either branch replaces the existing background with a solid colour, so an opaque XML
            // background becomes TITLE_BACKGROUND.
            super.setBackgroundColor(Color.TRANSPARENT);
        } else {
            super.setBackgroundColor(TITLE_BACKGROUND);
        }
    }


    /**
     * 保存当前子 View 的 Z 顺序
     */
    public void saveViewZ() {
        viewsZ.clear();
        for (int i = 0; i < getChildCount(); i++) {
            viewsZ.add(getChildAt(i));
        }
    }

    /**
     * 恢复保存时的子 View 的 Z 顺序
     */
    public void restoreViewZ() {
        // Calling bringToFront in saved order puts the last saved child on top, which recreates
        // the saved stacking. Children removed since saving are skipped.
        for (int i = 0; i < viewsZ.size(); i++) {
            if (viewsZ.get(i).getParent() == this) {
                viewsZ.get(i).bringToFront();
            }
        }
    }

    /**
     * 设置是否沉浸
     *
     * @param set true 设置沉浸模式, 否则不沉浸模式
     */
    public void setImmersion(boolean set) {
        if (set) {
            // setLayoutParams counts the top padding, so the layout params are re-applied here to
            // grow or shrink the height.
            this.setPadding(0, ViewUtils.getStatusBarHeight(), 0, 0);
        } else {
            this.setPadding(0, 0, 0, 0);
        }
        if (getLayoutParams() != null) {
            setLayoutParams(getLayoutParams());
        }
    }

    /**
     * 设置标题
     *
     * @param resId 资源id
     */
    public void setTitle(@StringRes int resId) {
        setTitle(Tools.getString(context, resId));
    }


    /**
     * 设置标题字符串
     *
     * @param text 显示的内容
     */
    public void setTitle(CharSequence text) {
        // The title view is created on first use and reused afterwards. WRAP_CONTENT width with
        // CENTER_IN_PARENT centres it in the whole bar rather than between the buttons.
        if (titleTextView == null) {
            titleTextView = new TextView(context);
            titleTextView.setMaxLines(1);

            titleTextView.setTextSize(TITLE_SIZE);
            titleTextView.setTextColor(TITLE_COLOR);
            titleTextView.setGravity(Gravity.CENTER);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(CENTER_IN_PARENT);
            addView(titleTextView, layoutParams);
        }
        titleTextView.setText(text);
    }

    /**
     * 设置左侧按钮位图资源
     *
     * @param resIds 按钮图标资源列表
     */
    public void setLeftBtn(@DrawableRes int... resIds) {
        // getImageViewById removes each requested id from the old map. After the loop, old holds
        // only icons that are no longer wanted, and those are removed from the layout; icons still
        // requested keep their view.
        SparseArray<ImageView> old = leftBtnMap;
        SparseArray<ImageView> ivs = new SparseArray<>();
        int TITLE_PADDING = Tools.getPixelByDip((int) (CustomTitleLayout.TITLE_PADDING * 2)) / 2;
        int ICON_MARGIN = Tools.getPixelByDip(CustomTitleLayout.ICON_MARGIN);
        for (int i = 0; i < resIds.length; i++) {
            ImageView iv = getImageViewById(leftBtnMap, resIds[i]);
            LayoutParams layoutParams = (LayoutParams) iv.getLayoutParams();
            if (i == 0) {
                layoutParams.addRule(ALIGN_PARENT_LEFT);
                // Passing 0 clears any RIGHT_OF rule left over from a reused view's earlier
                // position.
                layoutParams.addRule(RIGHT_OF, 0);
                layoutParams.setMargins(TITLE_PADDING, 0, 0, 0);
            } else {
                layoutParams.addRule(ALIGN_PARENT_LEFT, 0);
                // Each later icon chains to the right of the previous one by that icon's resource
                // id, so for resIds a, b, c, b sits right of a and c right of b.
                layoutParams.addRule(RIGHT_OF, resIds[i - 1]);
                layoutParams.setMargins(ICON_MARGIN, 0, 0, 0);
            }
            iv.setLayoutParams(layoutParams);
            ivs.put(resIds[i], iv);
        }

        for (int i = 0; i < old.size(); i++) {
            removeView(old.valueAt(i));
        }
        leftBtnMap = ivs;
    }

    /**
     * 设置右侧按钮图标资源列表
     *
     * @param resIds 图标列表
     */
    public void setRightBtn(@DrawableRes int... resIds) {
        SparseArray<ImageView> old = rightBtnMap;
        SparseArray<ImageView> ivs = new SparseArray<>();
        int TITLE_PADDING = Tools.getPixelByDip((int) (CustomTitleLayout.TITLE_PADDING * 2)) / 2;
        int ICON_MARGIN = Tools.getPixelByDip(CustomTitleLayout.ICON_MARGIN);
        for (int i = 0; i < resIds.length; i++) {
            ImageView iv = getImageViewById(rightBtnMap, resIds[i]);
            LayoutParams layoutParams = (LayoutParams) iv.getLayoutParams();
            if (i == 0) {
                // The right row mirrors the left: the first id sits at the right edge and each
                // later one sits left of the previous one, so the list reads from right to left.
                layoutParams.addRule(ALIGN_PARENT_RIGHT);
                layoutParams.addRule(LEFT_OF, 0);
                layoutParams.setMargins(0, 0, TITLE_PADDING, 0);
            } else {
                layoutParams.addRule(ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(LEFT_OF, resIds[i - 1]);
                layoutParams.setMargins(0, 0, ICON_MARGIN, 0);
            }
            iv.setLayoutParams(layoutParams);

            ivs.put(resIds[i], iv);
        }

        for (int i = 0; i < old.size(); i++) {
            removeView(old.valueAt(i));
        }
        rightBtnMap = ivs;
        // Icon buttons and the text button do not coexist, so setting icons drops the text button.
        if (rightTextView != null) {
            removeView(rightTextView);
            rightTextView = null;
        }
    }

    /**
     * 设置右侧文字说明
     *
     * @param resId 文字说明 id
     */
    public void setRightText(@StringRes int resId) {
        if (rightTextView == null) {
            rightTextView = new TextView(context);
            rightTextView.setMaxLines(1);
            rightTextView.setTextSize(TEXT_SIZE);
            rightTextView.setTextColor(TEXT_COLOR);
            rightTextView.setGravity(Gravity.CENTER);
            rightTextView.setOnClickListener(onClickListener);
            rightTextView.setOnTouchListener(onTouchListener);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.addRule(CENTER_VERTICAL);
            layoutParams.setMargins(0, 0, Tools.getPixelByDip(TEXT_MARGIN), 0);
            addView(rightTextView, layoutParams);
            // When the text button is first created, any right icons are removed, keeping the
            // right side to one kind of button.
            for (int i = 0; i < rightBtnMap.size(); i++) {
                removeView(rightBtnMap.valueAt(i));
            }
            rightBtnMap.clear();
        }
        // The string resource id doubles as the view id, so the click listener can identify the
        // text button.
        rightTextView.setId(resId);
        rightTextView.setText(resId);
        rightTextView.setVisibility(VISIBLE);
    }

    /**
     * 清理右侧的按钮
     */
    public void clearRight() {
        for (int i = 0; i < rightBtnMap.size(); i++) {
            removeView(rightBtnMap.valueAt(i));
        }
        rightBtnMap.clear();
        if (rightTextView != null) {
            removeView(rightTextView);
            rightTextView = null;
        }
    }

    /**
     * 设置按钮的背景资源
     *
     * @param resId 背景资源
     */
    public void setIconBgRes(@DrawableRes int resId) {
        iconBgRes = resId;
    }

    /**
     * 设置标题栏按钮的点击监听
     *
     * @param listener 按钮的监听
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is not set on the layout itself. ClickListener forwards clicks from the
        // icons and the text button to it, and null stops forwarding.
        this.listener = listener;
    }

    /**
     * 通过id 获得ImageView
     * 如果已经存在, 则从数据源移除并将其返回, 否则创建一个并添加到布局中
     *
     * @param sources 数据源
     * @param resId   资源的ID
     * @return 返回复用的 ImageView
     */
    private ImageView getImageViewById(SparseArray<ImageView> sources, int resId) {
        // Reuse takes the view out of the map, so the caller's cleanup loop will not remove it.
        ImageView iv = sources.get(resId);
        if (iv != null) {
            sources.remove(resId);
        } else {
            int padding = (int) (Tools.getPixelByDip(CustomTitleLayout.ICON_PADDING * 2) / 2.F);
            iv = new ImageView(context);
            iv.setPadding(padding, padding, padding, padding);
            iv.setImageResource(resId);
            iv.setId(resId);
            iv.setBackgroundResource(iconBgRes);
            iv.setOnTouchListener(onTouchListener);
            iv.setOnClickListener(onClickListener);
            int size = Tools.getPixelByDip(CustomTitleLayout.ICON_SIZE);
            LayoutParams layoutParams = new LayoutParams(size, size);
            layoutParams.addRule(CENTER_VERTICAL);
            // New icons are added at once with only CENTER_VERTICAL; the caller adds the
            // horizontal rules.
            addView(iv, layoutParams);
        }
        return iv;
    }

    /**
     * 4.4 及以上根据根视图窗口是否设置了半透明状态栏决定是否沉浸
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View view = this;
            // Walks up while the parent is a View and stops at the topmost view, whose params are
            // window params only when it is a window's root.
            while (view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view.getLayoutParams() instanceof WindowManager.LayoutParams) {
                int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                // Masking with the window flags leaves FLAG_TRANSLUCENT_STATUS only when that bit
                // is set.
                flag = flag & ((WindowManager.LayoutParams) view.getLayoutParams()).flags;
                if (flag == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                    setImmersion(true);
                } else {
                    setImmersion(false);
                }
            }
        }
    }

    /**
     * 设置布局参数
     *
     * @param params 布局参数
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params != null) {
            // Width and height are always overwritten. With TITLE_HEIGHT 46 and a 24 px top
            // padding, the height is the pixel value of 46 dp plus 24.
            params.height = Tools.getPixelByDip(TITLE_HEIGHT) + this.getPaddingTop();
            params.width = LayoutParams.MATCH_PARENT;

            // Scrolls by half the top padding in the negative direction, so a 24 px padding gives
            // scrollTo(0, -12). With no padding this resets the scroll to zero.
            this.scrollTo(0, -getPaddingTop() / 2);
        }
        super.setLayoutParams(params);
    }

    /**
     * 触摸效果处理的类
     */
    private class TouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    v.setAlpha(0.5f);
                    // Returning false lets the view's own touch handling continue, so the click
                    // still fires after the alpha change.
                    return false;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    v.setAlpha(1.0f);
                    return false;
            }
            return false;
        }
    }

    /**
     * 点击效果处理的类
     */
    private class ClickListener implements OnClickListener {
        @TransformedDCSDK
        @Override
        public void onClick(View v) {
            // When Monitor.onViewClick returns true, the title listener is skipped.
            // Monitor.onViewClickEnd(null) is called on both paths.
            if (com.netease.lede.bytecode.monitor.Monitor.onViewClick(v)) { Monitor.onViewClickEnd(null); } else {if (listener != null) {
                listener.onClick(v);
            }
                com.netease.lede.bytecode.monitor.Monitor.onViewClickEnd(null); }

        }
    }
}
