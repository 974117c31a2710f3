/*
 * Defines one pluggable row type: creating its holder, binding its data and, separately, loading
 * its images based on fling state.
 */
package com.sydator.tech.recycler_creator;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

@Keep
public abstract class ViewCreator<T extends SimpleViewHolder> {

  @NonNull
  public abstract T onCreateViewHolder(@NonNull Activity activity, @NonNull ViewGroup parent);

  public abstract void onBindView(@NonNull T holder);

  @Deprecated
  public void onBindImageInfo(@NonNull T holder) {
  }

  /**
   * Returns true if it handled the images itself. The default false makes the adapter fall back to
   * the one-argument overload when not flinging.
   */
  public boolean onBindImageInfo(@NonNull T holder, boolean flingState) {
    return false;
  }
}
