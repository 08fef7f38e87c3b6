package com.fennovex.system;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DrawableRes {
    public static final int ic_clear = R.drawable.ic_clear;
}
