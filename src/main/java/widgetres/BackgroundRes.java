package widgetres;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class BackgroundRes {
    public static final int statusBarBackground = R.color.statusBarBackground;
}
