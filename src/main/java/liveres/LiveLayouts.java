package liveres;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class LiveLayouts {
    public static final int activityRoom = R.layout.activity_room;
}
