package safekey;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class LayoutRes {
    public static final int activitySafekeyGuide = R.layout.activity_safekey_guide;
}
