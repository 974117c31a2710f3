/*
 * Builds, on demand, either an empty-data placeholder or a network-error placeholder inside a
 * layout that fills its parent. The empty placeholder is an image above centered tip text, and the
 * error placeholder is an image above a centered message with a refresh button below it. The tip,
 * the images and the refresh listener are read only when getEmpty or getErrorView runs, so their
 * setters must be called first. Each builder adds its children to this layout and returns this
 * view itself.
 */
package com.dradelia.news.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.utils.WeekUtils;

public class PlaceholderView extends RelativeLayout {
    private TextView emptyText;
    private ImageView emptyImage;
    private ImageView errorImage;

    // 默认空白提示语
    private String emptyTip = WeekUtils.getFormattedString(R.string.no_data);
    // 空白提示图片/网络异常提示图的尺寸
    private int imageSize = WeekUtils.getPixelByDip(150);
    // 空白提示图片
    private Drawable emptyDrawable = WeekUtils.getDrawableById(R.drawable.logo_empty_data);
    // 网络异常提示图
    private Drawable errorDrawable = WeekUtils.getDrawableById(R.drawable.logo_net_error);

    // 点击刷新按钮
    private RefreshListener refreshListener;

    /**
     * Requests MATCH_PARENT in both directions so the placeholder covers its parent.
     */
    public PlaceholderView(Context context) {
        super(context);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lps);

    }

    /**
     * Only stored here; getErrorView attaches it to the button it creates, so a listener set
     * afterwards never reaches an already built button.
     */
    public void setRefreshClickListener(RefreshListener refreshClickListener){
        this.refreshListener = refreshClickListener;
    }

    /**
     * Null is ignored and keeps the default no_data text.
     */
    public void setEmptyTip(String emptyTip) {
        if (emptyTip != null){
            this.emptyTip = emptyTip;
        }
    }

    /**
     * Every call creates and adds a new text and image pair, so a second call stacks a second set
     * on the first. The text gets a fixed id so the image's ABOVE rule can refer to it, and its
     * size of 15 is in sp.
     */
    public View getEmpty(){
        emptyImage = new ImageView(getContext());
        emptyText = new TextView(getContext());
        emptyText.setId(R.id.no_data);
        emptyText.setTextSize(15);
        emptyText.setTextColor(WeekUtils.getColorById(R.color.gray_9));
        emptyText.setText(emptyTip);
        RelativeLayout.LayoutParams emptyTextLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emptyTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(emptyText,emptyTextLayoutParams);
        emptyImage.setImageDrawable(emptyDrawable);
        RelativeLayout.LayoutParams emptyImageLayoutParams = new RelativeLayout.LayoutParams(imageSize,imageSize);
        emptyImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyImageLayoutParams.addRule(RelativeLayout.ABOVE, emptyText.getId());
        this.addView(emptyImage,emptyImageLayoutParams);
        return this;
    }

    /**
     * Places three children around one centered message: the error image above it with a 20 dp
     * bottom margin, and the 130 x 38 dp refresh button below it with a 20 dp top margin. As with
     * getEmpty, every call adds a fresh set.
     */
    public View getErrorView(){

        // 网络异常的提示语
        TextView netErrorTip = new TextView(getContext());
        netErrorTip.setId(R.id.no_network);
        netErrorTip.setTextSize(15);
        netErrorTip.setTextColor(WeekUtils.getColorById(R.color.gray_9));
        netErrorTip.setText(WeekUtils.getFormattedString(R.string.net_error_tips));
        RelativeLayout.LayoutParams netErrorTipsLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        netErrorTipsLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(netErrorTip,netErrorTipsLayoutParams);
        // 点击刷新按钮
        Button refreshBtn = new Button(getContext());
        refreshBtn.setText(WeekUtils.getFormattedString(R.string.refresh_again_tip));
        refreshBtn.setTextColor(WeekUtils.getColorById(R.color.white));
        refreshBtn.setTextSize(15);
        refreshBtn.setBackgroundColor(WeekUtils.getColorById(R.color.custom_green));
        // With no listener set beforehand, the button is still created but gets no click handler.
        if (refreshListener != null){
            refreshBtn.setOnClickListener(refreshListener);
        }
        RelativeLayout.LayoutParams refreshBtnLayoutParams = new RelativeLayout.LayoutParams(WeekUtils.getPixelByDip(130), WeekUtils.getPixelByDip(38));
        refreshBtnLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        refreshBtnLayoutParams.addRule(RelativeLayout.BELOW, netErrorTip.getId());
        refreshBtnLayoutParams.setMargins(0,WeekUtils.getPixelByDip(20),0,0);
        this.addView(refreshBtn,refreshBtnLayoutParams);
        // 网络异常提示图
        errorImage = new ImageView(getContext());
        errorImage.setImageDrawable(errorDrawable);
        RelativeLayout.LayoutParams errorImageLayoutParams = new RelativeLayout.LayoutParams(imageSize,imageSize);
        errorImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        errorImageLayoutParams.addRule(RelativeLayout.ABOVE, netErrorTip.getId());
        errorImageLayoutParams.setMargins(0,0,0,WeekUtils.getPixelByDip(20));
        this.addView(errorImage,errorImageLayoutParams);
        return this;
    }

    /**
     * Null is ignored, and the new drawable is used only by later getErrorView calls.
     */
    public void setErrorImage(Drawable errorDrawable) {
        if (errorDrawable != null){
            this.errorDrawable = errorDrawable;
        }

    }

    /**
     * Null is ignored, and the new drawable is used only by later getEmpty calls.
     */
    public void setEmptyImage(Drawable emptyDrawable) {
        if (emptyDrawable != null){
            this.emptyDrawable = emptyDrawable;
        }
    }

    /**
     * Adds no methods to View.OnClickListener; it only types the callback that
     * setRefreshClickListener takes and that getErrorView puts on the button.
     */
    public interface RefreshListener extends View.OnClickListener{

    }
}
