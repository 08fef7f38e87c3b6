package app.system;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class LayoutResIds {
    public static final int TOAST = R.layout.toast;
}
