/*
 * Callback interface whose single method, onLoadMore, receives a View.
 */
package com.sydator.tech.refresh;

import android.support.annotation.Keep;
import android.view.View;

@Keep
public interface OnLoadMoreListener {
    public abstract void onLoadMore(View view);
}
