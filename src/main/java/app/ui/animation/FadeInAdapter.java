/*
 * Fades each newly bound item from alphaFrom to fully opaque by animating the view's alpha
 * property. The one-argument constructor starts from 0, which is fully transparent.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FadeInAdapter extends AnimationAdapterWrapper {
  private final float alphaFrom;

  public FadeInAdapter(RecyclerView.Adapter adapter) {
    this(adapter, 0.0F);
  }

  @Override
  protected Animator[] createAnimators(View view) {
    return new Animator[] {ObjectAnimator.ofFloat(view, "alpha", new float[] { this.alphaFrom, 1.0F }) };
  }

  public FadeInAdapter(RecyclerView.Adapter adapter, float alphaFrom) {
    super(adapter);
    this.alphaFrom = alphaFrom;
  }
}
