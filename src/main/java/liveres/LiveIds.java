package liveres;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class LiveIds {
    public static final int roomContainer = R.id.roomContainer;
}
