/*
 * Static helpers for any LottieAnimationView. One sets a "/" image assets folder when the current
 * folder is null or empty; the other stops the drawable only when it is a LottieDrawable.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.lottie;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public abstract class LottieViewHelper {

    public static void ensureImageAssetsFolder(LottieAnimationView view) {
        if (TextUtils.isEmpty(view.getImageAssetsFolder())) {
            view.setImageAssetsFolder("/");
        }
    }

    public static void stopLottieDrawable(LottieAnimationView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof LottieDrawable) {
            ((LottieDrawable) drawable).stop();
        }
    }
}
