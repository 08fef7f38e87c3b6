package com.tencent.fennovex.password;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ViewIds {
    public static final int moreButton = R.id.moreButton;
    public static final int retryButton = R.id.retryButton;
    public static final int tipText = R.id.tipText;
}
