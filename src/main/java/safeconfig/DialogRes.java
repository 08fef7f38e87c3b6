package safeconfig;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DialogRes {
    public static final int idCardTheme = R.style.idCardTheme;
}
