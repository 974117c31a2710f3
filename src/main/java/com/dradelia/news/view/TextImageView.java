/*
 * Stacks an image above a one-line caption in a vertical, centered, clickable layout configured
 * from XML attributes at inflation. The setters afterwards change only the caption.
 */
package com.dradelia.news.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelia.news.ResourceIds;

public class TextImageView extends LinearLayout {
    public TextView label;
    public ImageView icon;

    public TextImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Reads the attributes by index: 3 is the image resource (-1 if absent), 4 the caption
        // size (10 if absent), 5 the caption text, 6 the image height and 7 the image width (both
        // 0 if absent). Height is rounded to whole pixels and width truncated.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.TextImageView);
        int resId = a.getResourceId(3, -1);
        float size = a.getFloat(4, 10);
        int height = a.getDimensionPixelSize(6, 0);
        int width = a.getDimensionPixelOffset(7, 0);
        String textValue = a.getString(5);
        a.recycle();

        setGravity(Gravity.CENTER_HORIZONTAL);
        // Both children receive the same attribute set as this layout, so they also pick up view
        // attributes from the same XML tag.
        icon = new ImageView(context, attrs);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setLayoutParams(new LayoutParams(width, height));

        label = new TextView(context, attrs);
        label.setMaxLines(1);
        // Caps the caption at the image width and cuts it with a trailing ellipsis when it is
        // longer.
        label.setMaxWidth(width);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setSingleLine(true);
        label.setTextSize(size);
        label.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        label.setText(textValue);
        setClickable(true);
        setFocusable(true);
        setOrientation(LinearLayout.VERTICAL);
        addView(icon);
        addView(label);

        // With no resource given, the image is left without a picture.
        if(resId != -1)
        {
            icon.setImageResource(resId);
        }
    }

    public void setText(int id){
        label.setText(id);
    }

    public void setText(CharSequence value){
        label.setText(value);
    }

    public void setTextColor(int color){
        label.setTextColor(color);
    }

    /**
     * The size is in sp, the unit TextView's float setter uses.
     */
    public void setTextSize(float size){
        label.setTextSize(size);
    }
}
