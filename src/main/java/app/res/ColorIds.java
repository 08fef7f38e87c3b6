package app.res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ColorIds {
    public static final int fto_default_text = R.color.fto_default_text;
    public static final int fto_error_text = R.color.fto_error_text;
    public static final int text_warm = R.color.text_warm;
    public static final int tipNormal = R.color.tipNormal;
}
