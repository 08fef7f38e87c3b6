package com.tencent.fortuneplat.safecenter;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class TransitionAnimRes {
    public static final int enterBack = R.anim.enter_back;
    public static final int enterForward = R.anim.enter_forward;
}
