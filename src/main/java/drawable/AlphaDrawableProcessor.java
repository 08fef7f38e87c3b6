/*
 * Subclasses supply transform; apply returns null for null input, keeps the original drawable when
 * transform returns null, and sets the stored alpha on the result only when it is positive.
 */
package drawable;

import android.graphics.drawable.Drawable;

public abstract class AlphaDrawableProcessor {
    private int alpha = -1;

    public abstract Drawable transform(Drawable drawable);

    public final Drawable apply(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable transformedDrawable = transform(drawable);
        int loalAlpha = this.alpha;
        if (loalAlpha > 0 && transformedDrawable != null) {
            transformedDrawable.setAlpha(loalAlpha);
        }
        return transformedDrawable != null ? transformedDrawable : drawable;
    }
}
