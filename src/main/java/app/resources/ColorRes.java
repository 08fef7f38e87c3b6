package app.resources;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ColorRes {
    public static final int defaultBorder = R.color.defaultBorder;
    public static final int defaultText = R.color.defaultText;
}
