package com.tencent.fortuneplat.login_impl;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DrawableIds {
    public static final int termChecked = R.drawable.term_checked;
    public static final int termUnchecked = R.drawable.term_unchecked;
}
