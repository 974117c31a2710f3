/*
 * Builds a white, rounded, fixed-width dialog entirely in code from optional pieces: a title row
 * with icon, scrolling body text, an input field, a check row, a tips row with a link, and one or
 * two bottom buttons. Each setter lazily creates its view and the parent rows it needs, but
 * nothing is attached until show(). show() then adds whatever exists to the tree, inserts dividers
 * and trims margins. A one-shot layout pass caps the height and picks a window animation. Click
 * handlers on the check row, link and buttons forward to listeners that receive the dialog itself.
 */
package com.dradelia.tech.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Keep;
import android.support.annotation.StyleRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ScaleXSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydator.tech.utils.Tools;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

/**
 * Dialog whose views are held in fields and built on demand, so a caller can set any subset of
 * parts in any order before calling show().
 */
@Keep
public class CustomDialog extends Dialog
{
    /**
     * Pixel sizes computed once in the constructor from the dip constants at the bottom of the
     * class; every layout step reads these fields rather than the constants.
     */
    private final int iconSize;
    private final int cardSizeThd;
    private final int checkBtnSize;
    private final int dialogWidth;
    private final int dialogHeight;
    private final int buttonHeight;
    private final int marginA;
    private final int marginB;
    private final int marginC;

    /**
     * Outermost vertical container, installed as the window content the first time anything is
     * initialised.
     */
    private LinearLayout root;
    private LinearLayout contentLayout;
    /**
     * Caller-supplied view that, when it can be attached, replaces the whole content stack in
     * show().
     */
    private View view;
    private LinearLayout titleLayout;
    private LinearLayout inputLayout;
    private LinearLayout checkLayout;
    private LinearLayout tipsLayout;
    private LinearLayout btnLayout;
    private TextView titleTextView;
    private ClearEditText inputEditText;
    private ScrollView contentScrollView;
    private TextView contentTextView;
    private CheckMarkView checkButton;
    private TextView checkTextView;
    private TextView tipsTextView;
    private TextView linkTextView;
    private TextView leftBtnView;
    private TextView rightBtnView;
    private View horiDivider;
    private View vertDivider;
    private ImageView iconImageView;
    
    private Activity activity;
    /**
     * Set by the first show() and never cleared here, so the tree is assembled and shown at most
     * once per instance.
     */
    private boolean ldShowing = false;

    public CustomDialog(Activity activity)
    {
        super(activity);
        this.activity = activity;
        iconSize = Tools.getPixelByDip(ICON_SIZE);
        cardSizeThd = Tools.getPixelByDip(CARD_SIZE_THD);
        checkBtnSize = Tools.getPixelByDip(CHECK_BTN_SIZE);
        dialogWidth = Tools.getPixelByDip(DIALOG_WIDTH);
        dialogHeight = Tools.getPixelByDip(DIALOG_HEIGHT);
        buttonHeight = Tools.getPixelByDip(BUTTON_HEIGHT);
        marginA = Tools.getPixelByDip(MARGIN_A);
        marginB = Tools.getPixelByDip(MARGIN_B);
        marginC = Tools.getPixelByDip(MARGIN_C);
        // Must run before any content is set on the window, which is why the constructor does it
        // before initRoot() can be reached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setDimAmount(0.5f);
        // A transparent window background lets the rounded corners of root's own background show,
        // while the 0.5 dim still darkens the screen behind.
        ColorDrawable cd = new ColorDrawable();
        cd.setColor(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(cd);
    }

    /**
     * Optional extra handler for taps on the check row; null means the row only toggles its mark.
     */
    private OnClickListener customCheckBtnListener;

    public void setCheckBtnListener(OnClickListener listener)
    {
        customCheckBtnListener = listener;
    }

    /**
     * Shared by the whole check row. When Monitor.onViewClick returns true the toggle and the
     * custom listener are both skipped; onViewClickEnd is called on either branch.
     */
    private View.OnClickListener mCheckBtnListener = new View.OnClickListener()
    {
        @Override
        @TransformedDCSDK
        public void onClick(View view)
        {
            if (Monitor.onViewClick(view))
            {
                Monitor.onViewClickEnd(null);
            }
            else
            {
                // Calling initCheckTextView() guarantees checkButton exists before it is flipped,
                // then the caller's listener sees the new state through isChecked().
                if (initCheckTextView())
                    checkButton.setChecked(!checkButton.isChecked2());
                if (customCheckBtnListener != null)
                    customCheckBtnListener.onClick(CustomDialog.this, view);
                Monitor.onViewClickEnd(null);
            }
        }
    };

    private OnClickListener customLinkBtnListener;

    public void setLinkBtnListener(OnClickListener listener)
    {
        customLinkBtnListener = listener;
    }

    /**
     * Attached only to the link text. It does nothing beyond the Monitor calls unless
     * setLinkBtnListener supplied a handler.
     */
    private View.OnClickListener mLinkBtnListener = new View.OnClickListener()
    {
        @Override
        @TransformedDCSDK
        public void onClick(View view)
        {
            if (Monitor.onViewClick(view))
            {
                Monitor.onViewClickEnd(null);
            }
            else
            {
                if (customLinkBtnListener != null)
                    customLinkBtnListener.onClick(CustomDialog.this, view);
                Monitor.onViewClickEnd(null);
            }
        }
    };

    /**
     * Starts as defaultClickListener, so a button with no custom handler dismisses the dialog;
     * passing null to the setter makes the button do nothing.
     */
    private OnClickListener customLeftBtnListener = defaultClickListener;

    public void setLeftBtnListener(OnClickListener listener)
    {
        customLeftBtnListener = listener;
    }

    /**
     * Forwards taps on the left button to customLeftBtnListener, passing this dialog so the
     * handler can dismiss or read it.
     */
    private View.OnClickListener mLeftBtnListener = new View.OnClickListener()
    {
        @Override
        @TransformedDCSDK
        public void onClick(View view)
        {
            if (Monitor.onViewClick(view))
            {
                Monitor.onViewClickEnd(null);
            }
            else
            {
                if (customLeftBtnListener != null)
                    customLeftBtnListener.onClick(CustomDialog.this, view);
                Monitor.onViewClickEnd(null);
            }
        }
    };

    /**
     * Same default as the left button: dismiss unless replaced.
     */
    private OnClickListener customRightBtnListener = defaultClickListener;

    public void setRightBtnListener(OnClickListener listener)
    {
        customRightBtnListener = listener;
    }

    /**
     * Forwards taps on the right button to customRightBtnListener under the same Monitor
     * bracketing as the left one.
     */
    private View.OnClickListener mRightBtnListener = new View.OnClickListener()
    {
        @Override
        @TransformedDCSDK
        public void onClick(View view)
        {
            if (Monitor.onViewClick(view))
            {
                Monitor.onViewClickEnd(null);
            }
            else
            {
                if (customRightBtnListener != null)
                    customRightBtnListener.onClick(CustomDialog.this, view);
                Monitor.onViewClickEnd(null);
            }
        }
    };

    /**
     * Root of the lazy chain that every other init method reaches. The first call creates root and
     * sets it as window content at dialogWidth wide with wrapped height; later calls just report
     * true.
     */
    private boolean initRoot()
    {
        if (root == null)
        {
            root = new LinearLayout(activity);
            root.setGravity(Gravity.CENTER);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundDrawable(initDialogBackground());
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Removed first so the parameter changes below, which trigger another layout,
                    // do not run this block again.
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int height = root.getHeight();
                    // Cap the dialog height and let the content scroll when it is too tall
                    if (contentLayout != null && contentTextView != null && height > dialogHeight)
                    {
                        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                        layoutParams.height = dialogHeight;
                        root.setLayoutParams(layoutParams);

                        // Weight 1 on both the content column and the scroll view lets them shrink
                        // to whatever is left of the capped height, so the button bar below stays
                        // on screen and the text scrolls.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                        params.weight = 1.0f;
                        contentLayout.setLayoutParams(params);
                        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) contentScrollView.getLayoutParams();
                        params1.weight = 1.0f;
                        contentScrollView.setLayoutParams(params1);
                    }
                    Window window = getWindow();
                    if (window != null)
                    {
                        // Uses the uncapped measured height: a tall dialog, above cardSizeThd
                        // (from 500 dip), gets the big-card style, otherwise the small one. Both
                        // static ids default to 0, so no animation is set until a caller assigns
                        // one.
                        int anim = height > cardSizeThd ? dialogBigCardAnim : dialogSmallCardAnim;
                        if (anim > 0)
                            window.setWindowAnimations(anim);
                    }
                }
            });
            getWindow().setContentView(root, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root != null;
    }

    /**
     * White fill with 8 dip corners; this is the visible card shape because the window background
     * is transparent.
     */
    private Drawable initDialogBackground()
    {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(BACKGROUND_COLOR);
        gd.setCornerRadius(Tools.getPixelByDip(8));
        return gd;
    }

    public View getView()
    {
        return view;
    }

    /**
     * Only stored here; the view is attached in show(), so setting it after show() has no effect.
     */
    public void setView(View view)
    {
        this.view = view;
    }

    /**
     * Vertical column holding the title, body, input, check and tips rows, padded by marginC on
     * both sides.
     */
    private boolean initContentLayout()
    {
        if (initRoot() && contentLayout == null)
        {
            contentLayout = new LinearLayout(activity);
            contentLayout.setGravity(Gravity.CENTER);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setPadding(marginC, 0, marginC, 0);
            contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return contentLayout != null;
    }

    public LinearLayout getContentLayout()
    {
        return contentLayout;
    }

    /**
     * Horizontal row for the icon and title text. Its marginC above and below may later be trimmed
     * by initContentBorder().
     */
    private boolean initTitleLayout()
    {
        if (initContentLayout() && titleLayout == null)
        {
            titleLayout = new LinearLayout(activity);
            titleLayout.setGravity(Gravity.CENTER);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, marginC, 0, marginC);
            titleLayout.setLayoutParams(params);
        }
        return titleLayout != null;
    }

    public LinearLayout getTitleLayout()
    {
        return titleLayout;
    }

    /**
     * Square icon of iconSize on each side with marginA on its right, so it sits left of the title
     * text once both are attached.
     */
    private boolean initIconImageView()
    {
        if (initTitleLayout() && iconImageView == null)
        {
            iconImageView = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            params.setMargins(0, 0, marginA, 0);
            iconImageView.setLayoutParams(params);
        }
        return iconImageView != null;
    }

    public void setIcon(int drawableRes)
    {
        if (initIconImageView())
            iconImageView.setImageResource(drawableRes);
    }

    public void setIcon(Drawable drawable)
    {
        if (initIconImageView())
            iconImageView.setImageDrawable(drawable);
    }

    public ImageView getIconImageView()
    {
        return iconImageView;
    }

    /**
     * Title text is forced to one line with the static default size (sp) and colour read at
     * creation time.
     */
    private boolean initTitleText()
    {
        if (initTitleLayout() && titleTextView == null)
        {
            titleTextView = new TextView(activity);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultTitleFontSize);
            titleTextView.setTextColor(defaultTitleColor);
            titleTextView.setSingleLine();
            titleTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return titleTextView != null;
    }

    public TextView getTitleTextView()
    {
        return titleTextView;
    }

    /**
     * Builds the ScrollView and the TextView independently, so the body text always lives inside a
     * scroll container, which is what the height cap in initRoot relies on.
     */
    private boolean initContentTextView()
    {
        if (initContentLayout() && contentScrollView == null)
        {
            contentScrollView = new ScrollView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, marginC, 0, marginC);
            contentScrollView.setLayoutParams(params);
        }
        if (initContentLayout() && contentTextView == null)
        {
            contentTextView = new TextView(activity);
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultContentFontSize);
            contentTextView.setTextColor(defaultContentColor);
            contentTextView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentTextView.setLayoutParams(params);
        }
        return contentTextView != null;
    }

    /**
     * Replaces all body text. Text containing a line break is start-aligned and single-line text
     * is centred; null is centred and cleared.
     */
    public void setContentText(CharSequence text)
    {
        if (initContentTextView())
        {
            if (text != null && text.toString().contains("\n"))
                contentTextView.setGravity(Gravity.START);
            else
                contentTextView.setGravity(Gravity.CENTER);
            contentTextView.setText(text);
        }
    }

    /**
     * Appends a section rather than replacing, and forces start alignment. Example: on an empty
     * body, ("A", "B") appends A at the sub-title size, then, because the text is no longer empty,
     * a spaced line break, then B. A later call puts a taller break before its title. Empty title
     * or content parts are skipped.
     */
    public void addContentText(CharSequence title, CharSequence content)
    {
        if (initContentTextView())
        {
            contentTextView.setGravity(Gravity.START);
            if (!Tools.isEmpty(title))
            {
                if (contentTextView.getText().length() > 0)
                {
                    // Separator line whose height is set by a size span and whose width is squeezed to almost nothing
                    SpannableString ss = new SpannableString("\n\n");
                    // Spans cover only index 1, the second line break, so the first break ends the
                    // line and the second sets the height of the blank line between sections.
                    ss.setSpan(new AbsoluteSizeSpan(Tools.getPixelBySp(SUB_TITLE_HEIGHT)), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ScaleXSpan(SCALE_X), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentTextView.append(ss);
                }
                SpannableString ss = new SpannableString(title);
                ss.setSpan(new AbsoluteSizeSpan(Tools.getPixelBySp(SUB_TITLE_SIZE)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentTextView.append(ss);
            }
            if (!Tools.isEmpty(content))
            {
                if (contentTextView.getText().length() > 0)
                {
                    // Same separator as above, but its blank line uses CONTENT_TEXT_HEIGHT, giving
                    // a smaller gap between a title and its body than before a new title.
                    SpannableString ss = new SpannableString("\n\n");
                    ss.setSpan(new ScaleXSpan(SCALE_X), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(Tools.getPixelBySp(CONTENT_TEXT_HEIGHT)), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentTextView.append(ss);
                }
                contentTextView.append(content);
            }
        }
    }

    public TextView getContentTextView()
    {
        return contentTextView;
    }

    /**
     * Creates the row and the edit field; the field takes weight 1 so it fills the row. Asking for
     * a visible soft input state at creation means the keyboard opens when the dialog gains focus.
     */
    private boolean initInputEditText()
    {
        if (initContentLayout() && inputLayout == null)
        {
            inputLayout = new LinearLayout(activity);
            inputLayout.setGravity(Gravity.CENTER);
            inputLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, marginC, 0, marginC);
            inputLayout.setLayoutParams(params);
        }
        if (initContentLayout() && inputEditText == null)
        {
            inputEditText = new ClearEditText(activity);
            inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultInputFontSize);
            inputEditText.setTextColor(defaultInputColor);
            inputEditText.setHighlightColor(defaultInputHighLightColor);
            inputEditText.setBackgroundDrawable(initInputDrawble());
            inputEditText.setSingleLine();
            inputEditText.setPadding(marginA, marginA, marginA, marginA);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            inputEditText.setLayoutParams(params);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return inputEditText != null;
    }

    /**
     * Transparent fill with a 1-pixel border (raw pixels, not dip) and 2 dip corners.
     */
    private Drawable initInputDrawble()
    {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.TRANSPARENT);
        gd.setCornerRadius(Tools.getPixelByDip(2));
        gd.setStroke(1, defaultInputBorderColor);
        return gd;
    }

    /**
     * Selects the whole new text so typing replaces it; text must not be null, because its length
     * is read for the selection.
     */
    public void setInputText(CharSequence text)
    {
        if (initInputEditText())
        {
            inputEditText.setText(text);
            inputEditText.setSelection(0, text.length());
        }
    }

    public void setInputTextHint(CharSequence hintText)
    {
        if (initInputEditText())
            inputEditText.setHint(hintText);
    }

    public ClearEditText getInputEditText()
    {
        return inputEditText;
    }

    /**
     * The whole row carries mCheckBtnListener, so a tap on the mark or the label toggles it.
     */
    private boolean initCheckedLayout()
    {
        if (initContentLayout() && checkLayout == null)
        {
            checkLayout = new LinearLayout(activity);
            checkLayout.setGravity(Gravity.CENTER_VERTICAL);
            checkLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkLayout.setPadding(0, marginB, 0, marginB);
            checkLayout.setLayoutParams(params);
            checkLayout.setOnClickListener(mCheckBtnListener);
        }
        return checkLayout != null;
    }

    public LinearLayout getCheckLayout()
    {
        return checkLayout;
    }

    /**
     * Builds the square mark (checkBtnSize) and its label; every public check method goes through
     * this so the row exists before use.
     */
    private boolean initCheckTextView()
    {
        if (initCheckedLayout() && checkButton == null)
        {
            checkButton = new CheckMarkView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(checkBtnSize, checkBtnSize);
            params.setMargins(0, 0, marginA, 0);
            checkButton.setLayoutParams(params);
        }
        if (initCheckedLayout() && checkTextView == null)
        {
            checkTextView = new TextView(activity);
            checkTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultBtnTextFontSize);
            checkTextView.setTextColor(defaultBtnTextColor);
            checkTextView.setSingleLine();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkTextView.setLayoutParams(params);
        }
        return checkTextView != null;
    }

    public void setBtnText(CharSequence btnText)
    {
        if (initCheckTextView())
            checkTextView.setText(btnText);
    }

    public void setBtnChecked(boolean checked)
    {
        if (initCheckTextView())
            checkButton.setChecked(checked);
    }

    /**
     * Reading the state also creates the row if it was never set up, which then appears in show();
     * without it the answer is the unchecked default.
     */
    public boolean isChecked()
    {
        if (initCheckTextView())
            return checkButton.isChecked2();
        return false;
    }

    public TextView getCheckTextView()
    {
        return checkTextView;
    }

    /**
     * Returns the clickable row rather than the mark itself.
     */
    public View getCheckView()
    {
        return (View) this.getCheckLayout();
    }

    /**
     * Row below the body holding tips text on the left and the link on the right.
     */
    private boolean initTipsLayout()
    {
        if (initContentLayout() && tipsLayout == null)
        {
            tipsLayout = new LinearLayout(activity);
            tipsLayout.setGravity(Gravity.CENTER);
            tipsLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipsLayout.setPadding(0, marginA, 0, marginA);
            tipsLayout.setLayoutParams(params);
        }
        return tipsLayout != null;
    }

    public LinearLayout getTipsLayout()
    {
        return tipsLayout;
    }

    /**
     * Weight 1 with wrapped width, like the link, so the two share the free width of the row.
     */
    private boolean initTipsTextView()
    {
        if (initTipsLayout() && tipsTextView == null)
        {
            tipsTextView = new TextView(activity);
            tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultTipsFontSize);
            tipsTextView.setTextColor(defaultTipsColor);
            tipsTextView.setSingleLine();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            tipsTextView.setLayoutParams(params);
        }
        return tipsTextView != null;
    }

    public void setTips(CharSequence tipsText)
    {
        if (initTipsTextView())
            tipsTextView.setText(tipsText);
    }

    public TextView getTipsTextView()
    {
        return tipsTextView;
    }

    /**
     * End-aligned within its share of the row, and the only tips-row view with a click handler.
     */
    private boolean initLinkTextView()
    {
        if (initTipsLayout() && linkTextView == null)
        {
            linkTextView = new TextView(activity);
            linkTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultLinkFontSize);
            linkTextView.setTextColor(defaultLinkColor);
            linkTextView.setGravity(Gravity.END);
            linkTextView.setSingleLine();
            linkTextView.setOnClickListener(mLinkBtnListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            linkTextView.setLayoutParams(params);
        }
        return linkTextView != null;
    }

    public void setLinkText(CharSequence linkText)
    {
        if (initLinkTextView())
            linkTextView.setText(linkText);
    }

    public TextView getLinkTextView()
    {
        return linkTextView;
    }

    /**
     * Attached straight to root rather than the content column, so it stays outside the padded,
     * scrolling area at a fixed buttonHeight.
     */
    private boolean initBtnLayout()
    {
        if (initRoot() && btnLayout == null)
        {
            btnLayout = new LinearLayout(activity);
            btnLayout.setGravity(Gravity.CENTER);
            btnLayout.setOrientation(LinearLayout.HORIZONTAL);
            btnLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight));
        }
        return btnLayout != null;
    }

    public LinearLayout getBtnLayout()
    {
        return btnLayout;
    }

    /**
     * Only the pressed state has a colour; other states match no entry and draw nothing. A new
     * instance is built per button so the two do not share drawable state.
     */
    private Drawable initBtnDrawable()
    {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFFE3E3E3));
        return sld;
    }

    /**
     * Weight 1 and full height, so with both buttons present each takes half the bar; alone it
     * takes the whole width.
     */
    private boolean initLeftBtnView()
    {
        if (initBtnLayout() && leftBtnView == null)
        {
            leftBtnView = new TextView(activity);
            leftBtnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultButtonFontSize);
            leftBtnView.setTextColor(defaultButtonColor);
            leftBtnView.setGravity(Gravity.CENTER);
            leftBtnView.setSingleLine();
            leftBtnView.setOnClickListener(mLeftBtnListener);
            leftBtnView.setBackgroundDrawable(initBtnDrawable());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            leftBtnView.setLayoutParams(params);
        }
        return leftBtnView != null;
    }

    public void setLeftBtnText(CharSequence text)
    {
        if (initLeftBtnView())
            leftBtnView.setText(text);
    }

    public void setLeftBtnText(int stringRes)
    {
        if (initLeftBtnView())
            leftBtnView.setText(stringRes);
    }

    public TextView getLeftBtnView()
    {
        return leftBtnView;
    }

    /**
     * Built the same way as the left button; show() adds it after the vertical divider, so it sits
     * on the right.
     */
    private boolean initRightBtnView()
    {
        if (initBtnLayout() && rightBtnView == null)
        {
            rightBtnView = new TextView(activity);
            rightBtnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultButtonFontSize);
            rightBtnView.setTextColor(defaultButtonColor);
            rightBtnView.setGravity(Gravity.CENTER);
            rightBtnView.setSingleLine();
            rightBtnView.setOnClickListener(mRightBtnListener);
            rightBtnView.setBackgroundDrawable(initBtnDrawable());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            rightBtnView.setLayoutParams(params);
        }
        return rightBtnView != null;
    }

    public void setRightBtnText(CharSequence text)
    {
        if (initRightBtnView())
            rightBtnView.setText(text);
    }

    public void setRightBtnText(int stringRes)
    {
        if (initRightBtnView())
            rightBtnView.setText(stringRes);
    }

    public TextView getRightBtnView()
    {
        return rightBtnView;
    }

    /**
     * Runs at the start of show(). The horizontal line is made only when there is content (column
     * or custom view) and a button bar; the vertical one only when both buttons exist. Both use
     * defaultDividerSize, in raw pixels.
     */
    private void initDivider()
    {
        if (horiDivider == null && (contentLayout != null || view != null) && btnLayout != null)
        {
            horiDivider = new View(activity);
            horiDivider.setBackgroundColor(defaultDividerColor);
            horiDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultDividerSize));
        }
        if (vertDivider == null && leftBtnView != null && rightBtnView != null)
        {
            vertDivider = new View(activity);
            vertDivider.setBackgroundColor(defaultDividerColor);
            vertDivider.setLayoutParams(new LinearLayout.LayoutParams(defaultDividerSize, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void initContentBorder()
    {
        if (contentLayout != null)
        {
            // With a title above, the body's top margin drops from marginC to marginA so the text
            // sits closer to its heading.
            if (titleLayout != null && contentScrollView != null)
            {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentScrollView.getLayoutParams();
                params.setMargins(0, marginA, 0, marginC);
            }
            // Collapse the gap between neighbouring children to the larger of the two margins
            LinearLayout.LayoutParams frontParams = null;
            LinearLayout.LayoutParams behindParams = null;
            // Walks children in their attached order, so it must run after show() has added them.
            // Example: title bottom 20 and body top 10 gives 20 >= 10, so the title's bottom
            // becomes 0 and the gap is 10; body bottom 20 and check row top 0 leaves the check
            // row's top at 0 and zeroes the body's bottom.
            for (int index = 0; index < contentLayout.getChildCount(); index++)
            {
                ViewGroup.LayoutParams layoutParams = contentLayout.getChildAt(index).getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams)
                    behindParams = (LinearLayout.LayoutParams) layoutParams;
                if (frontParams != null)
                {
                    if (frontParams.bottomMargin >= behindParams.topMargin)
                        frontParams.setMargins(frontParams.leftMargin, frontParams.topMargin, frontParams.rightMargin, 0);
                    else
                        behindParams.setMargins(behindParams.leftMargin, 0, behindParams.rightMargin, behindParams.bottomMargin);
                }
                frontParams = behindParams;
            }
        }
    }

    /**
     * Skips null views and views that already have a parent. show() relies on this to attach only
     * the parts that were created, and to ignore pieces already placed.
     */
    private boolean addView(ViewGroup parent, View childView)
    {
        if (parent != null && childView != null && childView.getParent() == null)
        {
            parent.addView(childView);
            return true;
        }
        return false;
    }

    @Override
    public void show()
    {
        // Assembles the tree in a fixed order: content or custom view, horizontal divider, then
        // the button bar. Within the column the order is title, body, input, check, tips, each
        // added only if its init ran.
        if (!ldShowing)
        {
            ldShowing = true;
            initDivider();

            // The custom view wins when it can be attached; the built content column is used only
            // if view is null or already has a parent.
            if (!addView(root, view))
            {
                if (addView(root, contentLayout))
                {
                    if (addView(contentLayout, titleLayout))
                    {
                        addView(titleLayout, iconImageView);
                        addView(titleLayout, titleTextView);
                    }
                    if (addView(contentLayout, contentScrollView))
                    {
                        addView(contentScrollView, contentTextView);
                    }
                    if (addView(contentLayout, inputLayout))
                    {
                        addView(inputLayout, inputEditText);
                    }
                    if (addView(contentLayout, checkLayout))
                    {
                        addView(checkLayout, checkButton);
                        addView(checkLayout, checkTextView);
                    }
                    if (addView(contentLayout, tipsLayout))
                    {
                        addView(tipsLayout, tipsTextView);
                        addView(tipsLayout, linkTextView);
                    }
                }
            }
            addView(root, horiDivider);
            if (addView(root, btnLayout))
            {
                addView(btnLayout, leftBtnView);
                addView(btnLayout, vertDivider);
                addView(btnLayout, rightBtnView);
            }
            // Must follow all addView calls, because it adjusts margins between attached
            // neighbours.
            initContentBorder();

            // Skips the real show for a finishing activity, but ldShowing is already set, so a
            // later call will not retry.
            if (activity != null && !activity.isFinishing())
                super.show();
        }
    }

    @Override
    public void setTitle(CharSequence title)
    {
        // Routes the framework title into the custom title text view, creating the title row.
        if (initTitleText())
            titleTextView.setText(title);
    }

    @Override
    public void setTitle(int stringRes)
    {
        // Resolves the resource through the activity and reuses the CharSequence path.
        this.setTitle(activity.getText(stringRes));
    }

    @Keep
    public interface OnClickListener
    {
        void onClick(CustomDialog dialog, View v);
    }

    /**
     * Window animation style ids shared by all instances. They are applied only when greater than
     * 0 and chosen by measured height in initRoot.
     */
    @StyleRes
    public static int dialogBigCardAnim = 0;
    @StyleRes
    public static int dialogSmallCardAnim = 0;
    /**
     * Static style defaults shared by every dialog. Each is read only when its view is created, so
     * a change affects views built afterwards. Font sizes are in sp and colours are ARGB ints.
     */
    public static int defaultTitleFontSize = 17;
    public static int defaultTitleColor = 0xFF15171B;
    public static int defaultContentFontSize = 14;
    public static int defaultContentColor = 0xFF15171B;
    public static int defaultLinkFontSize = 12;
    public static int defaultLinkColor = 0xFF0076FF;
    public static int defaultBtnTextFontSize = 12;
    public static int defaultBtnTextColor = 0xFF8E8E8E;
    public static int defaultInputFontSize = 13;
    public static int defaultInputColor = 0xFF15171B;
    public static int defaultInputHighLightColor = 0xFFC8DCED;
    public static int defaultInputBorderColor = 0xFF979797;
    public static int defaultTipsFontSize = 12;
    public static int defaultTipsColor = 0xFF8E8E8E;
    public static int defaultButtonFontSize = 17;
    public static int defaultButtonColor = 0xFF27AE86;
    public static int defaultDividerColor = 0xFF979797;
    public static int defaultDividerSize = 1;

    /**
     * Default for both buttons, so a dialog with no button handlers closes on either button.
     */
    public static OnClickListener defaultClickListener = new OnClickListener()
    {
        @Override
        public void onClick(CustomDialog dialog, View v)
        {
            dialog.dismiss();
        }
    };

    /**
     * Sizes in dip, turned into pixels once in the constructor via Tools.getPixelByDip.
     */
    private static final int ICON_SIZE = 35;
    private static final int CARD_SIZE_THD = 500;
    private static final int CHECK_BTN_SIZE = 15;
    private static final int DIALOG_WIDTH = 290;
    private static final int DIALOG_HEIGHT = 325;
    private static final int BUTTON_HEIGHT = 45;
    private static final int MARGIN_A = 10;
    private static final int MARGIN_B = 15;
    private static final int MARGIN_C = 20;
    /**
     * Separator line heights and the sub-title size in sp, passed through Tools.getPixelBySp at
     * append time.
     */
    private static final int CONTENT_TEXT_HEIGHT = 10;
    private static final int BACKGROUND_COLOR = Color.WHITE;
    /**
     * Horizontal scale for the separator line break; shrinking it keeps the enlarged break from
     * adding visible width.
     */
    private static final float SCALE_X = 0.001F;
    private static final int SUB_TITLE_HEIGHT = 15;
    private static final int SUB_TITLE_SIZE = 15;

    /**
     * 勾选样式自定义View
     */
    private static class CheckMarkView extends View
    {
        // End points of the two check-mark segments, as fractions of the view size
        private static final float[] checkPoints =
                {
                        0.3f, 0.53333336f, 0.43333334f, 0.6333333f, 0.43333334f, 0.6333333f, 0.73333335f, 0.33333334f
                };

        /**
         * Drawn state; only setChecked changes it, and the mark is painted only when true.
         */
        private boolean checked = false;
        private int strokeWidth = 0;
        private Paint paint = new Paint();
        /**
         * Pixel coordinates for canvas.drawLines, recomputed from checkPoints on size change; four
         * floats per segment, so eight values give two segments.
         */
        private float[] linePoints = new float[checkPoints.length];

        /**
         * The border comes from a 1 dip grey stroke on the background, and the mark is drawn with
         * a matching paint of the same width.
         */
        public CheckMarkView(Context context)
        {
            super(context);
            strokeWidth = Tools.getPixelByDip(1);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.TRANSPARENT);
            bg.setCornerRadius(Tools.getPixelByDip(strokeWidth));
            bg.setStroke(strokeWidth, 0xFF8E8E8E);
            setBackgroundDrawable(bg);
            paint.setColor(0xFF8E8E8E);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeWidth);
        }

        /**
         * Even indices are x values, refreshed on a width change; odd indices are refreshed on a
         * height change. Both loops multiply by w, and the view is created square at checkBtnSize
         * on each side.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            super.onSizeChanged(w, h, oldw, oldh);
            if (w != oldw)
            {
                for (int index = 0; index < checkPoints.length; index += 2)
                {
                    linePoints[index] = w * checkPoints[index];
                }
            }
            if (h != oldh)
            {
                for (int index = 1; index < checkPoints.length; index += 2)
                {
                    linePoints[index] = w * checkPoints[index];
                }
            }
        }

        /**
         * The background border draws via super.onDraw; the two mark segments are added on top
         * only when checked.
         */
        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            if (checked)
                canvas.drawLines(linePoints, paint);
        }

        public boolean isChecked2()
        {
            return checked;
        }

        /**
         * Invalidates only on a real change, so repeated calls with the same value cause no
         * redraw.
         */
        public void setChecked(boolean checked)
        {
            if (this.checked != checked)
            {
                this.checked = checked;
                invalidate();
            }
        }
    }
}
