/*
 * Gives RecyclerView rows a holder that carries the owning Activity and a mutable data slot filled
 * before each bind.
 */
package com.sydator.tech.recycler_creator;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

@Keep
public class SimpleViewHolder<T> extends RecyclerView.ViewHolder {
  public final Activity activity;
  /**
   * Set by the adapter from getItem before the creator binds.
   */
  public T data;

  public SimpleViewHolder(Activity activity, View itemView) {
    super(itemView);
    this.activity = activity;
  }
}
