package smsres;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class StringRes {
    public static final int dialogButton = R.string.dialogButton;
    public static final int smsFailTip = R.string.smsFailTip;
    public static final int smsFailTitle = R.string.smsFailTitle;
}
