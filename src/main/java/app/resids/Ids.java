package app.resids;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class Ids {
    public static final int collapsedBackground = R.id.collapsedBackground;
    public static final int collapsedLottie = R.id.collapsedLottie;
    public static final int expandClose = R.id.expandClose;
    public static final int expandContainer = R.id.expandContainer;
    public static final int expandLottie = R.id.expandLottie;
    public static final int expandPlayPause = R.id.expandPlayPause;
    public static final int expandTitle = R.id.expandTitle;
}
