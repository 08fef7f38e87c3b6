package app.res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class IdRes {
    public static final int backButton = R.id.backButton;
    public static final int confirmButton = R.id.confirmButton;
    public static final int keyboardView = R.id.keyboardView;
    public static final int passwordView = R.id.passwordView;
    public static final int pwdPanel = R.id.pwdPanel;
    public static final int titleView = R.id.titleView;
}
