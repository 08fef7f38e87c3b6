package widgetres;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ThemeIds {
    public static final int loadingDialog = R.style.loadingDialog;
}
