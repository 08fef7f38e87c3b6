package app.res.attr;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class StringIds {
    public static final int termsText = R.string.termsText;
}
