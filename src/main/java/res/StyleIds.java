package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class StyleIds {
    public static final int CustomDialog = R.style.CustomDialog;
    public static final int dialogTheme = R.style.dialogTheme;
    public static final int pwdDialogTheme = R.style.pwdDialogTheme;
}
