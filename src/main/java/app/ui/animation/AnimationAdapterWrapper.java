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
  
  private int lastAnimatedPosition = -1;
  
  private RecyclerView.Adapter wrappedAdapter;
  
  public AnimationAdapterWrapper(RecyclerView.Adapter paramAdapter) {
    this.wrappedAdapter = paramAdapter;
  }
  
  protected abstract Animator[] createAnimators(View paramView);
  
  @Override
  public int getItemCount() {
    return this.wrappedAdapter.getItemCount();
  }
  
  @Override
  public long getItemId(int paramInt) {
    return this.wrappedAdapter.getItemId(paramInt);
  }
  
  @Override
  public int getItemViewType(int paramInt) {
    return this.wrappedAdapter.getItemViewType(paramInt);
  }
  
  @Override
  public void onAttachedToRecyclerView(RecyclerView paramRecyclerView) {
    super.onAttachedToRecyclerView(paramRecyclerView);
    this.wrappedAdapter.onAttachedToRecyclerView(paramRecyclerView);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt) {
    this.wrappedAdapter.onBindViewHolder(paramViewHolder, paramInt);
    paramInt = paramViewHolder.getAdapterPosition();
    // Positions that were already animated are reset instead of animated again
    if (this.animateOnlyNew && paramInt <= this.lastAnimatedPosition) {
      ViewAnimationHelper.reset(paramViewHolder.itemView);
    } else {
      for (Animator animator : createAnimators(paramViewHolder.itemView)) {
        animator.setDuration(this.duration).start();
        animator.setInterpolator(this.interpolator);
      } 
      this.lastAnimatedPosition = paramInt;
    } 
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
    return this.wrappedAdapter.onCreateViewHolder(paramViewGroup, paramInt);
  }
  
  @Override
  public void onDetachedFromRecyclerView(RecyclerView paramRecyclerView) {
    super.onDetachedFromRecyclerView(paramRecyclerView);
    this.wrappedAdapter.onDetachedFromRecyclerView(paramRecyclerView);
  }
  
  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder paramViewHolder) {
    super.onViewAttachedToWindow(paramViewHolder);
    this.wrappedAdapter.onViewAttachedToWindow(paramViewHolder);
  }
  
  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder paramViewHolder) {
    super.onViewDetachedFromWindow(paramViewHolder);
    this.wrappedAdapter.onViewDetachedFromWindow(paramViewHolder);
  }
  
  @Override
  public void onViewRecycled(RecyclerView.ViewHolder paramViewHolder) {
    this.wrappedAdapter.onViewRecycled(paramViewHolder);
    super.onViewRecycled(paramViewHolder);
  }
  
  @Override
  public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver paramAdapterDataObserver) {
    super.registerAdapterDataObserver(paramAdapterDataObserver);
    this.wrappedAdapter.registerAdapterDataObserver(paramAdapterDataObserver);
  }
  
  @Override
  public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver paramAdapterDataObserver) {
    super.unregisterAdapterDataObserver(paramAdapterDataObserver);
    this.wrappedAdapter.unregisterAdapterDataObserver(paramAdapterDataObserver);
  }
}
