package smsres;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class IdRes {
    public static final int lctPasswordView = R.id.lctPasswordView;
    public static final int sheetFinish = R.id.sheetFinish;
    public static final int smsErrortip = R.id.smsErrortip;
    public static final int smsNotReceived = R.id.smsNotReceived;
    public static final int smsResend = R.id.smsResend;
    public static final int smsSentTip = R.id.smsSentTip;
    public static final int smsTip = R.id.smsTip;
    public static final int smsUseOther = R.id.smsUseOther;
}
