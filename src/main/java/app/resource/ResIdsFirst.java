package app.resource;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ResIdsFirst {
    public static final int firstId = R.color.firstId;
}
