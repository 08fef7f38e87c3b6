package ids;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DialogViewIds {
    public static final int navBarSpacer = R.id.navBarSpacer;
}
