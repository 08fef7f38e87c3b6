package safekey;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ResIds {
    public static final int fragmentContainer = R.id.fragmentContainer;
}
