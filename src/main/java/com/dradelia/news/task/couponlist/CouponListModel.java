/*
 * Keeps the coupons and paging state for one coupon status and issues the page requests. refresh
 * asks for page 1 and loadMore asks for currentPage, with flags that block a second request of
 * each kind. onResult merges the reply and broadcasts refreshAction so that views re-read the
 * state.
 */
package com.dradelia.news.task.couponlist;

import android.support.annotation.Nullable;

import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.DataResponse;

import java.util.ArrayList;

public class CouponListModel {

    public static final String refreshAction = CouponListModel.class.getName() + "BC_REFRESH";

    private final ArrayList<CouponData> coupons = new ArrayList<>();
    private final boolean usable;
    private boolean refreshing;
    /**
     * currentPage is the next page to request; both values start at 1, so hasMorePages is true
     * before any load.
     */
    private int totalPages = 1, currentPage = 1;
    private boolean loadingMore = false, loadFailed = false;
    private String emptyGotoUrl, errorMessage;

    public CouponListModel(boolean usable) {
        this.usable = usable;
    }

    public boolean isUsable() {
        return usable;
    }

    public ArrayList<CouponData> getCoupons() {
        return coupons;
    }

    public String getEmptyGotoUrl() {
        return emptyGotoUrl;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean hasMorePages() {
        // For example, after page 3 of 3 is appended, currentPage becomes 4, which is greater than
        // 3, so this returns false.
        return currentPage <= totalPages;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void refresh() {
        if (!refreshing) {
            refreshing = true;
            new CouponListRequest(this, 1).send();
        }
    }

    public void loadMore() {
        // Load-more is refused while a refresh is running, which keeps page 1 and later pages from
        // arriving out of order.
        if (!loadingMore && !refreshing) {
            loadingMore = true;
            new CouponListRequest(this, currentPage).send();
        }
    }

    public void onResult(int pageNum, int httpCode, String message, @Nullable CouponPage page) {
        //刷新或加载完成，标记为false
        if (pageNum <= 1)
            refreshing = false;
        // The load-more flag clears when the result is for the page being awaited or is any load-more page.
        if (this.currentPage == pageNum || pageNum > 1)
            loadingMore = false;

        if (httpCode == DataResponse.STATUS_SUCCESS) {
            //刷新时清空数据
            if (pageNum <= 1) {
                // A successful refresh resets paging and empties the list even when page is null.
                this.currentPage = pageNum;
                coupons.clear();
            }

            //有获取到优惠券列表或空页面跳转Url
            if (page != null) {
                //同一个页码，只能添加一次数据
                //防止刷新和加载更多认为同一个页面，导致数据重复
                if (this.currentPage == pageNum) {
                    coupons.addAll(page.getList());
                    // Each appended page advances currentPage; page 1 makes it 2, so the next
                    // loadMore asks for page 2.
                    currentPage++;
                }

                emptyGotoUrl = page.getEmptyGotoUrl();
                totalPages = page.getPages();
            }

            loadFailed = false;
            errorMessage = null;
        } else {
            errorMessage = message;
            // On failure the list and paging are left as they were, so a retry asks for the same
            // page.
            loadFailed = true;
        }

        // The broadcast goes out after every result, success or failure.
        WeekUtils.sendBroadcast(CouponListModel.refreshAction);
    }
}
