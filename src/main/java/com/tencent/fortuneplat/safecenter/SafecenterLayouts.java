package com.tencent.fortuneplat.safecenter;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class SafecenterLayouts {
    public static final int fragmentHostLayout = R.layout.fragment_host_layout;
}
