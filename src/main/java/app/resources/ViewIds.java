package app.resources;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ViewIds {
    public static final int pwdView = R.id.pwdView;
    public static final int sharePanel = R.id.sharePanel;
    public static final int smsBack = R.id.smsBack;
    public static final int smsErrorTip = R.id.smsErrorTip;
    public static final int smsHelp = R.id.smsHelp;
    public static final int smsLink = R.id.smsLink;
    public static final int smsPhoneTip = R.id.smsPhoneTip;
    public static final int smsResend = R.id.smsResend;
    public static final int tabLayout = R.id.tabLayout;
    public static final int viewPager = R.id.viewPager;
}
