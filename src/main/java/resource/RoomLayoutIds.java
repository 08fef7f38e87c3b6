package resource;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class RoomLayoutIds {
    public static final int roomRoot = R.layout.room_root;
}
