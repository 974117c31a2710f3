/*
 * An EditText that shows a clear icon as its right compound drawable while it has focus and holds
 * text, and empties itself when a touch is released over that icon. It keeps the last text watcher
 * and focus listener it was given, so its own TextWatcher and OnFocusChangeListener callbacks can
 * forward to them. onTextChanged also updates the icon.
 */
package com.dradelia.tech.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带有右侧取消按钮的一个编辑框
 * 删除内容的 icon 会在获取焦点并且有字符的时候出现
 */
@Keep
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * The field is static, so the icon set through either setter is shared by every ClearEditText
     * in the process.
     */
    public static Drawable rightDrawable;
    private Drawable leftDrawable;
    private TextWatcher textWatcher;
    private OnFocusChangeListener focusChangeListener;

    public ClearEditText(Context context) {
        super(context);

    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setClearDrawable(Drawable clearDrawable) {
        rightDrawable = clearDrawable;
        // Applies the new icon at once, but only if the field already has text.
        setClearDrawableVisible(length() > 0);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (watcher != null) {
            super.addTextChangedListener(watcher);
            // Only the most recent non-null watcher is kept for forwarding; earlier ones stay
            // registered with the superclass.
            textWatcher = watcher;
        }
    }


    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {

        // A null listener is ignored, so this method cannot clear a listener that was set before.
        if (l != null) {
            super.setOnFocusChangeListener(l);
            focusChangeListener = l;
        }

    }


    public void setRightDrawable(Drawable rightDrawable) {
        ClearEditText.rightDrawable = rightDrawable;
    }

    /**
     * 控制删除 icon 的显示与否
     *
     * @param b 是否显示 icon
     */
    public void setClearDrawableVisible(boolean b) {
        Drawable right = b ? rightDrawable : null;
        // Keeps the left, top and bottom drawables and replaces only the right one, which is index
        // 2 in getCompoundDrawables().
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当手指抬起的位置在clean的图标的区域
     * 我们将此视为进行清除操作
     * getWidth():得到控件的宽度
     * event.getX():当手指触摸控件时,以控件的左边为原点,左边到手指当前位置的距离
     * getTotalPaddingRight():clean的图标的左边缘至控件右边缘的距离
     * getPaddingRight():clean的图标右边缘至控件右边缘的距离
     * 于是:
     * getWidth() - getTotalPaddingRight()表示:
     * 控件左边到clean的图标左边缘的区域
     * getWidth() - getPaddingRight()表示:
     * 控件左边到clean的图标右边缘的区域
     * 所以这两者之间的区域表示:
     * 手指抬起的位置是在叉叉的图标的区域
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // Both bounds are strict. With width 300, total right padding 60 and right padding
                // 10, only an x between 240 and 290 clears the text.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()
                        ) && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event still reaches the superclass after clearing, so the normal EditText touch
        // handling still runs.
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (textWatcher != null) {
            textWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.setClearDrawableVisible(s.length() > 0);
        if (textWatcher != null) {
            textWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textWatcher != null) {
            textWatcher.afterTextChanged(s);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus always hides the icon. Gaining focus shows it only when there is text, and
        // gaining focus on an empty field leaves the drawables as they were.
        if (!focused) {
            setClearDrawableVisible(false);
        }
        if (focused && this.getText().length() > 0) {
            setClearDrawableVisible(true);
        }
    }
}
