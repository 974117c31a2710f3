/*
 * Callback that PullToRefreshView.refresh() calls with the view when a refresh starts.
 */
package com.sydator.tech.refresh;

import android.support.annotation.Keep;

@Keep
@Deprecated
public interface OnRefreshListener {
    public abstract void onRefresh(PullToRefreshView view);
}
