package contracts;

import android.graphics.drawable.Drawable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The Kuikly engine's image adapter: loads the image an option names and answers the callback once,
 * with the drawable or null.
 */
public interface Tracker {
    void loadImage(ImageLoadOption imageLoadOption, Function1<? super Drawable, Unit> callback);
}
