package com.tencent.fennovex.password;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class PasswordIds {
    public static final int cancelButton = R.id.cancelButton;
    public static final int closeIcon = R.id.closeIcon;
    public static final int confirmButton = R.id.confirmButton;
    public static final int confirmLayout = R.id.confirmLayout;
    public static final int tipText = R.id.tipText;
    public static final int verifyIdInput = R.id.verifyIdInput;
}
