package theme;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ThemeColors {
    public static final int actionKeyBackground = R.color.actionKeyBackground;
    public static final int keyBackground = R.color.keyBackground;
    public static final int keySplit = R.color.keySplit;
    public static final int keyText = R.color.keyText;
}
