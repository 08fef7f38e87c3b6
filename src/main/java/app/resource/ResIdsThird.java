package app.resource;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ResIdsThird {
    public static final int secondId = R.style.secondId;
}
