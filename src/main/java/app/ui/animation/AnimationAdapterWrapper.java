/*
 * Wraps another RecyclerView adapter and plays an entrance animation when items are bound. Item
 * count, ids, view types, holder creation, lifecycle callbacks and observer registration all go to
 * the wrapped adapter, so it keeps owning data and views. onBindViewHolder lets it bind first,
 * then runs the animators a subclass builds in createAnimators. It tracks the highest animated
 * position, so items scrolled back into view are reset rather than replayed.
 */
package app.ui.animation;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AnimationAdapterWrapper extends RecyclerView.Adapter {
  private boolean animateOnlyNew = true;
  
  private int duration = 250;
  
  private Interpolator interpolator = new LinearInterpolator();
  
  /**
   * Starts at -1 so that position 0 counts as new on the first bind.
   */
  private int lastAnimatedPosition = -1;
  
  private RecyclerView.Adapter wrappedAdapter;
  
  public AnimationAdapterWrapper(RecyclerView.Adapter adapter) {
    this.wrappedAdapter = adapter;
  }
  
  /**
   * Must return the animators for one item view. Each animator gets the wrapper's 250 ms duration
   * and linear interpolator.
   */
  protected abstract Animator[] createAnimators(View view);
  
  @Override
  public int getItemCount() {
    return this.wrappedAdapter.getItemCount();
  }
  
  @Override
  public long getItemId(int position) {
    return this.wrappedAdapter.getItemId(position);
  }
  
  @Override
  public int getItemViewType(int position) {
    return this.wrappedAdapter.getItemViewType(position);
  }
  
  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    this.wrappedAdapter.onAttachedToRecyclerView(recyclerView);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    this.wrappedAdapter.onBindViewHolder(holder, position);
    // Uses the holder's adapter position after binding. For example, once positions 0 to 5 have
    // animated, lastAnimatedPosition is 5. Rebinding position 3 then resets its view, while
    // position 6 animates and moves the mark to 6.
    position = holder.getAdapterPosition();
    // Positions that were already animated are reset instead of animated again
    if (this.animateOnlyNew && position <= this.lastAnimatedPosition) {
      ViewAnimationHelper.reset(holder.itemView);
    } else {
      for (Animator animator : createAnimators(holder.itemView)) {
        animator.setDuration(this.duration).start();
        animator.setInterpolator(this.interpolator);
      } 
      this.lastAnimatedPosition = position;
    } 
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return this.wrappedAdapter.onCreateViewHolder(parent, viewType);
  }
  
  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    this.wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
  }
  
  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    this.wrappedAdapter.onViewAttachedToWindow(holder);
  }
  
  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    this.wrappedAdapter.onViewDetachedFromWindow(holder);
  }
  
  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    this.wrappedAdapter.onViewRecycled(holder);
    super.onViewRecycled(holder);
  }
  
  @Override
  public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
    // The observer is registered on the wrapped adapter too, so that adapter's own notify calls
    // reach the RecyclerView directly.
    super.registerAdapterDataObserver(observer);
    this.wrappedAdapter.registerAdapterDataObserver(observer);
  }
  
  @Override
  public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
    super.unregisterAdapterDataObserver(observer);
    this.wrappedAdapter.unregisterAdapterDataObserver(observer);
  }
}
