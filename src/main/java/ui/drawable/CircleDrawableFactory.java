/*
 * Transformer that wraps each incoming drawable in a RoundedDrawable set to circle mode and
 * returns that wrapper instead of the original.
 */
package ui.drawable;

import android.graphics.drawable.Drawable;

import drawable.AlphaDrawableProcessor;
import rounded.RoundedDrawable;

public class CircleDrawableFactory extends AlphaDrawableProcessor {
	@Override
	public Drawable transform(Drawable drawable) {
		final RoundedDrawable roundedDrawable = new RoundedDrawable(drawable);
		roundedDrawable.setCircle(true);
		return roundedDrawable;
	}
}
