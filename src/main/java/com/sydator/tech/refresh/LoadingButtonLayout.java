/*
 * A horizontal, centred button layout that shows a text label and, while loading, a loading
 * indicator and a separate loading text. RefreshService may add the indicator during construction.
 * setLoading switches the text, the enabled state and the indicator's visibility, and the two text
 * setters reapply whichever state is current.
 */
package com.sydator.tech.refresh;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

@Keep
public class LoadingButtonLayout extends LinearLayout {

    private final TextView textView;
    private final View loadingView;
    private String text;
    private String loadingText;
    private boolean loading= false;

    public LoadingButtonLayout(Context context) {
        this(context, null);
    }

    public LoadingButtonLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        super.setOrientation(HORIZONTAL);
        super.setGravity(Gravity.CENTER);
        this.textView = new TextView(context);
        super.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Children declared in XML are not added until after this constructor, so the search below
        // sees only the text view and what this call adds.
        RefreshService.getService().initLoadingButtonLayout(this);

        // the first child other than the text view is the loading indicator
        View loadingView = null;
        for (int i = 0, size = getChildCount(); i < size; i++) {
            if (getChildAt(i) != textView) {
                loadingView =  getChildAt(i);
                break;
            }
        }
        this.loadingView = loadingView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * The text is shown now only if the button is not loading; otherwise it is stored and shown
     * when loading ends. setLoadingText works the other way round.
     */
    public void setText(String text) {
        this.text = text;
        if (!loading) {
            setLoading(false);
        }
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        if (loading) {
            setLoading(true);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Disabling both the layout and the text view blocks taps while loading. A null loading
     * indicator is skipped.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            this.setEnabled(false);
            textView.setEnabled(false);
            textView.setText(loadingText);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            this.setEnabled(true);
            textView.setEnabled(true);
            textView.setText(text);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children inflated from XML are removed, leaving only the text view and the loading
        // indicator. The loop runs backwards so each removal keeps the remaining indexes valid.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != textView && child != loadingView) {
                removeViewAt(i);
            }
        }
    }
}
