/*
 * Exposes the PswInputView attribute array for obtainStyledAttributes, and the index of each
 * attribute in the TypedArray that call returns.
 */
package app.resources;

import com.tencent.fennovex.R;

/** Styleable ids of PswInputView in the app's resources (R). */
public final class ResourceIds {
    public static final int[] pswInputViewAttrs = R.styleable.PswInputView;
    /**
     * A name like zeroIndex does not give the value, since each index comes from R.styleable and
     * fits only a TypedArray read with pswInputViewAttrs.
     */
    public static final int zeroIndex = R.styleable.PswInputView_shapeType;
    public static final int oneIndex = R.styleable.PswInputView_borderColor;
    public static final int twoIndex = R.styleable.PswInputView_maxLength;
    public static final int threeIndex = R.styleable.PswInputView_fillColor;
    public static final int fourIndex = R.styleable.PswInputView_mode;
    public static final int fiveIndex = R.styleable.PswInputView_boxSpacing;
}
