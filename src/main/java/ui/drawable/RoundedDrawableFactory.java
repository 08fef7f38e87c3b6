/*
 * Transformer that wraps drawables in a RoundedDrawable with one radius on all four corners. The
 * drawable passes through unchanged when the radii array is missing or too short.
 */
package ui.drawable;

import android.graphics.drawable.Drawable;

import drawable.AlphaDrawableProcessor;
import rounded.RoundedDrawable;

public class RoundedDrawableFactory extends AlphaDrawableProcessor {
	private float[] radii;
	private boolean clipEnabled;

	public RoundedDrawableFactory(float radius) {
		setRadius(radius);
	}

	@Override
	public Drawable transform(Drawable drawable) {
		final float[] radii = RoundedDrawableFactory.this.radii;
		// Eight values are needed: an x and y radius for each corner
		if (radii == null || radii.length < 8) {
			return drawable;
		}

		return new RoundedDrawable(drawable, radii);
	}

	/**
	 * Each call builds a fresh array with the radius in every slot; for example, 8f gives eight 8f
	 * entries.
	 */
	public void setRadius(float radius) {
		this.radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
		clipEnabled = false;
	}
}
