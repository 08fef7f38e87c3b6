package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class BackgroundRes {
    public static final int sheetBackground = R.drawable.sheet_background;
}
