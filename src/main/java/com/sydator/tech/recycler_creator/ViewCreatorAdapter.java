/*
 * Builds and binds RecyclerView rows through ViewCreators looked up by a string key. bindType maps
 * each int view type to a key, and ViewCreatorFactory turns that key into a creator. A fling flag
 * set from outside stops image loading while scrolling fast, and it triggers a full rebind when
 * the fling stops.
 */
package com.sydator.tech.recycler_creator;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.sydator.tech.utils.Tools;

@Keep
public abstract class ViewCreatorAdapter extends RecyclerView.Adapter<SimpleViewHolder> {

  @NonNull
  protected final Activity activity;

  /**
   * Maps the int view type to the creator key in the factory.
   */
  private final SparseArray<String> typeMap = new SparseArray<>();
  /**
   * Counts the holders created so far for each view type.
   */
  private final SparseIntArray typeCount = new SparseIntArray();
  private boolean flingState = false;

  public ViewCreatorAdapter(@NonNull Activity activity) {
    this.activity = activity;
  }

  protected void bindType(int viewType, String creatorType) {
    this.typeMap.put(viewType, creatorType);
  }

  @Override
  public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    SimpleViewHolder holder = null;
    final String creatorType = this.typeMap.get(viewType);
    final ViewCreator creator = Tools.notEmpty(creatorType) ? ViewCreatorFactory.getViewCreator(creatorType) : null;
    if (creator != null) {
      // Raises the recycled pool limit to the number of holders created for this type, so each
      // holder ever created can be pooled. For example, after the third creation the limit for
      // that type becomes 3.
      if (parent instanceof RecyclerView) {
        final RecyclerView rcv = (RecyclerView) parent;
        int count = this.typeCount.get(viewType, 0);
        count++;
        this.typeCount.put(viewType, count);
        rcv.getRecycledViewPool().setMaxRecycledViews(viewType, count);
      }
      holder = creator.onCreateViewHolder(this.activity, parent);
    }
    return holder;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public void onBindViewHolder(SimpleViewHolder holder, int position) {
    final int viewType = getItemViewType(position);
    final String creatorType = this.typeMap.get(viewType);
    final ViewCreator creator = Tools.notEmpty(creatorType) ? ViewCreatorFactory.getViewCreator(creatorType) : null;
    if (creator != null) {
      holder.data = getItem(position);
      creator.onBindView(holder);
      // Order of image handling: the two-argument hook first. If it returns false and the list is
      // not flinging, the deprecated one-argument hook is called.
      if (creator.onBindImageInfo(holder, this.flingState)) {
        // the creator handled the images itself
      } else if (this.flingState) {
        // images are not loaded while flinging
      } else {
        creator.onBindImageInfo(holder);
      }
    }
  }

  @Override
  public int getItemCount() {
    // Returns 0 unless a subclass overrides it, so no rows are shown otherwise.
    return 0;
  }

  protected abstract Object getItem(int position);

  public void setFlingState(boolean flingState) {
    if (this.flingState != flingState) {
      this.flingState = flingState;
      // Rebinds all rows when a fling ends, so the images skipped during the fling are loaded.
      if (!flingState)
        notifyDataSetChanged();
    }
  }
}
