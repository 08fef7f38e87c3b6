package contracts;

import android.graphics.drawable.Drawable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Image loader of the page renderer: loads the source the option names and answers once with the
 * drawable, or with null when it can't be loaded.
 */
public interface Tracker {
    void loadImage(ImageLoadOption option, Function1<? super Drawable, Unit> callback);
}
