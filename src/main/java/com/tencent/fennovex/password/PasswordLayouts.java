package com.tencent.fennovex.password;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class PasswordLayouts {
    public static final int fennovex_password_activity_finger_setting = R.layout.fennovex_password_activity_finger_setting;
}
