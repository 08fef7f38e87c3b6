package com.tencent.fortuneplat.login_impl;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class AnimIds {
    public static final int enter = R.anim.enter;
    public static final int exit = R.anim.exit;
}
