package com.tencent.fortuneplat.login_impl;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ViewIds {
    public static final int backButton = R.id.backButton;
    public static final int closeButton = R.id.closeButton;
    public static final int guestLoginButton = R.id.guestLoginButton;
    public static final int loginPanel = R.id.loginPanel;
    public static final int termCheck = R.id.termCheck;
    public static final int termText = R.id.termText;
    public static final int wxLoginButton = R.id.wxLoginButton;
}
