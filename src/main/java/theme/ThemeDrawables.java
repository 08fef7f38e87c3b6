package theme;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ThemeDrawables {
    public static final int deleteIcon = R.drawable.delete_icon;
}
