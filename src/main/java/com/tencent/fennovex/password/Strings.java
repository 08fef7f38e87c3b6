package com.tencent.fennovex.password;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class Strings {
    public static final int cancel = R.string.cancel;
    public static final int fingerprintFailed = R.string.fingerprintFailed;
    public static final int gestureVerify = R.string.gestureVerify;
    public static final int loginVerify = R.string.loginVerify;
}
