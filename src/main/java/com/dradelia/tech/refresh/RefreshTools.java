/*
 * Holds process-wide, publicly writable tip texts, colours, icon sizes and header bitmaps for the
 * refresh views. It also has helpers that set load-more tips on a single view, and init() only
 * forces the refresh service singleton to be created.
 */
package com.dradelia.tech.refresh;

import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.view.View;

/**
 * 刷新配置信息
 */
@Keep
public final class RefreshTools {
    //===========refresh===========
    public static String loadMoreTipsLoading = "数据正在狂奔～";
    public static String loadMoreTipsNoMoreData = "";
    public static String loadMoreTipsLoadFailed = "加载失败，请点击重试";
    /**
     * An ARGB colour whose 0xFF top byte makes it fully opaque.
     */
    public static int loadMoreTipsColor = 0xFF999999;
    public static String headerTipsPull = "再拉就刷给你看～";
    public static String headerTipsHold = "好啦好啦，松手给你刷新";
    public static String headerTipsLoading = "数据正在狂奔～";
    public static int headerTipsColor = 0xFF999999;
    public static int headerIconSizeDp = 18;
    public static int headerIconMarginDp = 7;
    public static Bitmap headerBitmapDown = null;
    public static Bitmap headerBitmapUp = null;

    public static void init(){
        // The return value is ignored; calling getInstance runs RefreshServiceImpl's static
        // initialiser, which creates the instance.
        RefreshServiceImpl.getInstance();
    }

    /**
     * Each setter silently does nothing unless the view is a RefreshLoadMoreLayout, so a header
     * view or null is ignored.
     */
    public static void setNoMoreDataTips(View self, CharSequence noMoreDataTips) {
        if (self instanceof RefreshLoadMoreLayout) {
            ((RefreshLoadMoreLayout) self).setNoMoreDataTips(noMoreDataTips);
        }
    }

    public static void setLoadFailedTips(View self, CharSequence loadFailedTips) {
        if (self instanceof RefreshLoadMoreLayout) {
            ((RefreshLoadMoreLayout) self).setLoadFailedTips(loadFailedTips);
        }
    }

    public static void setLoadingTips(View self, CharSequence loadingTips) {
        if (self instanceof RefreshLoadMoreLayout) {
            ((RefreshLoadMoreLayout) self).setLoadingTips(loadingTips);
        }
    }

}
