package app.attrs2;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ResourceIds {
    public static final int safe_mode_exit = R.id.safe_mode_exit;
    public static final int safe_mode_message = R.id.safe_mode_message;
    public static final int safe_mode_progress = R.id.safe_mode_progress;
    public static final int safe_mode_repair = R.id.safe_mode_repair;
    public static final int splashIndicator = R.id.splashIndicator;
    public static final int splashOpen = R.id.splashOpen;
    public static final int splashPager = R.id.splashPager;
    public static final int splashSkip = R.id.splashSkip;
    public static final int splashStub = R.id.splashStub;
    public static final int splashView = R.id.splashView;
}
