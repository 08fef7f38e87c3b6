package app.ui.animation;

import android.view.View;

/** Puts an item view back at rest: what an item animation changes returns to its plain value. */
public final class ViewAnimationHelper {
  private ViewAnimationHelper() {}

  public static void reset(View view) {
    view.animate().cancel();
    view.setAlpha(1f);
    view.setScaleX(1f);
    view.setScaleY(1f);
    view.setTranslationX(0f);
    view.setTranslationY(0f);
    view.setRotation(0f);
    view.setRotationX(0f);
    view.setRotationY(0f);
  }
}
