package app.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * The image loader's target: the loaded resource arrives as a plain object; a cleared load needs
 * no work.
 */
@SuppressWarnings("rawtypes")
public abstract class ImageTarget extends CustomTarget {

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
