package resource;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class RoomViewIds {
    public static final int bottomContainer = R.id.bottomContainer;
    public static final int topContainer = R.id.topContainer;
}
