package com.fennovex.system;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class StyleableRes {
    public static final int[] ClearableEditText = R.styleable.ClearableEditText;
    public static final int ClearableEditText_clearIcon = R.styleable.ClearableEditText_clearIcon;
    public static final int ClearableEditText_iconHeight = R.styleable.ClearableEditText_iconHeight;
    public static final int ClearableEditText_iconWidth = R.styleable.ClearableEditText_iconWidth;
}
