package com.tencent.fennovex.password;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class Anims {
    public static final int exit = R.anim.exit;
}
