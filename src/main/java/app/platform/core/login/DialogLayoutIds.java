package app.platform.core.login;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DialogLayoutIds {
    public static final int termLayout = R.layout.term_layout;
}
