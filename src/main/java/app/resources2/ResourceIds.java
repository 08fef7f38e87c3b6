/*
 * Exposes two attribute arrays for obtainStyledAttributes, RoundImageView and mbTextViewAttrs,
 * each followed by the TypedArray indices of its attributes.
 */
package app.resources2;

import com.tencent.fennovex.R;

/** Styleable ids of RoundImageView and MBTextView in the app's resources (R). */
public final class ResourceIds {
    /**
     * The RoundImageView_* indices fit only a TypedArray read with this array, and used with the
     * MBTextView array they would reach another attribute or fall outside it.
     */
    public static final int[] RoundImageView = R.styleable.RoundImageView;
    public static final int RoundImageView_borderColor = R.styleable.RoundImageView_borderColor;
    public static final int RoundImageView_borderWidth = R.styleable.RoundImageView_borderWidth;
    public static final int RoundImageView_bottomLeftRadius = R.styleable.RoundImageView_bottomLeftRadius;
    public static final int RoundImageView_bottomRightRadius = R.styleable.RoundImageView_bottomRightRadius;
    public static final int RoundImageView_isCircle = R.styleable.RoundImageView_isCircle;
    public static final int RoundImageView_radius = R.styleable.RoundImageView_radius;
    public static final int RoundImageView_topLeftRadius = R.styleable.RoundImageView_topLeftRadius;
    public static final int RoundImageView_topRightRadius = R.styleable.RoundImageView_topRightRadius;
    public static final int[] mbTextViewAttrs = R.styleable.MBTextView;
    /**
     * valueOne and zeroBase take their values from R.styleable, not from their names, so valueOne
     * reads strokeWidth and zeroBase reads maxLength.
     */
    public static final int valueOne = R.styleable.MBTextView_strokeWidth;
    public static final int zeroBase = R.styleable.MBTextView_maxLength;
}
