/*
 * Holds one process-wide RefreshService in a static field: a subclass calls build() to put itself
 * there, and the refresh layouts fetch it with getService(). The base class does nothing on its
 * own: each state hook is empty and each view getter returns null, so a subclass overrides only
 * the parts it draws. Until build() runs, getService() returns null.
 */
package com.sydator.tech.refresh;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * 刷新服务: the views and state changes of the refresh and load-more layouts. An implementation
 * registers itself through build(); the layouts reach it through getService().
 */
public class RefreshService {
    private static RefreshService service;

    public RefreshService() {
    }

    public static RefreshService getService() {
        return service;
    }

    /**
     * Registers this instance as the service.
     */
    protected void build() {
        // A later build() replaces an earlier one; the last instance to call it wins.
        service = this;
    }

    public static void showLoadingIcon(View parent) {
        setLoadingIconVisibility(View.VISIBLE);
    }

    public static void hideLoadingIcon() {
        setLoadingIconVisibility(View.GONE);
    }

    private static void setLoadingIconVisibility(int visibility) {
        // With no service registered, or a service that offers no loading icon, both static
        // helpers do nothing.
        View icon = service != null ? service.getLoadingIconView() : null;
        if (icon != null) {
            icon.setVisibility(visibility);
        }
    }

    /**
     * Each hook receives the layout that changed state as self; onPull also gets yOffset, how far
     * it was pulled.
     */
    protected void onPull(@NonNull View self, int yOffset) {
    }

    protected void refresh(@NonNull View self) {
    }

    protected void finish(@NonNull View self) {
    }

    protected void noMoreData(@NonNull View self) {
    }

    protected void loadFailed(@NonNull View self) {
    }

    protected void loadMore(@NonNull View self) {
    }

    protected View getNetErrorView() {
        return null;
    }

    protected View getEmptyView() {
        return null;
    }

    protected View getLoadMoreView() {
        return null;
    }

    protected View getHeaderView() {
        return null;
    }

    protected View getLoadingIconView() {
        return null;
    }

    protected void initLoadingButtonLayout(LoadingButtonLayout self) {
    }
}
