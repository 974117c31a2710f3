/*
 * Shows a loading dialog built from the dialog_loading layout, with an optional tip line. setTips,
 * setCancelable and setCancelOutside only store values, and show() applies them just before
 * displaying. When setBackTouchable is on, a touch-down inside a fixed rectangle is passed to
 * Monitor.dismissDialog.
 */
package com.dradelia.news.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.utils.WeekUtils;
import com.netease.lede.bytecode.monitor.Monitor;

@Keep
public class LoadingDialog extends Dialog{
    private View view;
    private Context context;//上下文
    private int themeResId;//主题id
    private LinearLayout loadingLayout;
    private TextView tipsText;
    private String tips;//提示文字
    private boolean isCancelable = false;//返回键是否可点击
    private boolean isCancelOutside = false;//外部点击是否可点击
    private boolean isBackTouchable = false;//返回区域是否可点击
    /**
     * onTouchEvent checks against this rectangle with inclusive edges, and its numbers are used as
     * raw pixels, not converted from dp.
     */
    private Rect backRect = new Rect(30, 100, 95, 160);

    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.LoadingDialogStyle);
    }

    public LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(this.context).inflate(R.layout.dialog_loading, null);
        loadingLayout = (LinearLayout)view.findViewById(R.id.dialog_loading);
        tipsText = (TextView)view.findViewById(R.id.tipTextView);
        tipsText.setGravity(Gravity.CENTER);
        super.setContentView(view);
    }
    @NonNull
    public TextView getTipsTextView(){
        return tipsText;
    }
    @Override
    public void show(){
        // A null or empty tip leaves whatever text the layout or an earlier show set.
        if(!TextUtils.isEmpty(tips)){
            tipsText.setText(tips);
        }
        // The stored flags reach Dialog only here, so setters called while the dialog is showing
        // take effect on the next show.
        super.setCancelable(isCancelable);
        super.setCanceledOnTouchOutside(isCancelOutside);
        if(context != null){
            super.show();
        }
    }
    public void setTips(String tips){
        this.tips = tips;
    }
    @Override
    public void setCancelable(boolean cancelable) {
        this.isCancelable = cancelable;
    }
    public void setCancelOutside(boolean cancel){
        this.isCancelOutside = cancel;
    }
    public void setBackTouchable(boolean backTouchable) {
        isBackTouchable = backTouchable;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Acts only on ACTION_DOWN with x from 30 to 95 and y from 100 to 160; a touch at (30,
        // 160) counts. The event still continues on to super either way.
        if(isBackTouchable && backRect != null && event.getAction() == MotionEvent.ACTION_DOWN && event.getX() >= backRect.left && event.getX() <= backRect.right && event.getY() >= backRect.top && event.getY() <= backRect.bottom){
            Monitor.dismissDialog(this);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 动态设置dialog的宽高，0表示为其默认值
     * @param width  单位（dp）
     * @param hight  单位（dp）
     */
    public void setDialogWidthAndHeight(int width, int hight ){
        // A zero leaves that dimension as it is in the layout; any other value is dp converted to
        // pixels, so 120 becomes 120 times the screen density.
        android.view.ViewGroup.LayoutParams layoutParams = loadingLayout.getLayoutParams();
        if(width != 0 ){
            layoutParams.width = WeekUtils.getPixelByDip(width);
        }
        if(hight != 0 ){
            layoutParams.height = WeekUtils.getPixelByDip(hight);
        }
        loadingLayout.setLayoutParams(layoutParams);
    }
}
