package com.tencent.fortuneplat.login_impl;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class LoginLayouts {
    public static final int normal = R.layout.normal;
    public static final int simple = R.layout.simple;
}
