package app.resource;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ResIdsSecond {
    public static final int layoutId = R.layout.layout_id;
}
