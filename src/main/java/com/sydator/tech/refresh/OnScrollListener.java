/*
 * Callback that PullToRefreshView.scrollTo calls with scrollY minus the header height.
 */
package com.sydator.tech.refresh;

import android.support.annotation.Keep;

@Keep
@Deprecated
public interface OnScrollListener {
    void onScroll(int position);
}
