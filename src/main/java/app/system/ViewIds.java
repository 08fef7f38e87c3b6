package app.system;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ViewIds {
    public static final int TOAST_BACKGROUND = R.id.TOAST_BACKGROUND;
    public static final int TOAST_ICON = R.id.TOAST_ICON;
    public static final int TOAST_TEXT = R.id.TOAST_TEXT;
}
