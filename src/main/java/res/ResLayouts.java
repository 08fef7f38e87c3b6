package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ResLayouts {
    public static final int fragmentPrecheck = R.layout.fragment_precheck;
}
