package systembase;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class SystemLayouts {
    public static final int activityContainer = R.layout.system_activity_container;
    public static final int activitySafeMode = R.layout.activity_safe_mode;
    public static final int viewExtToolbar = R.layout.view_ext_toolbar;
}
