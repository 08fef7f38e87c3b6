package fc;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ResourceLayouts {
    public static final int safecenter_precheck_activity = R.layout.safecenter_precheck_activity;
}
