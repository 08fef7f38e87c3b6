package com.tencent.fennovex.password;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class Layouts {
    public static final int fingerprintVerifyDialog = R.layout.fingerprint_verify_dialog;
    public static final int fingerprintVerifyFragment = R.layout.fingerprint_verify_fragment;
}
