package app.system;

import com.tencent.fennovex.R;

/** Icons (drawable ids) of the permission groups that the permission prompts show. */
public final class PermissionGroup {
    public static final int LOCATION = R.drawable.permission_group_location;
    public static final int STORAGE = R.drawable.permission_group_storage;
    public static final int CALENDAR = R.drawable.permission_group_calendar;
    public static final int CAMERA = R.drawable.permission_group_camera;
    public static final int MICROPHONE = R.drawable.permission_group_microphone;
}
