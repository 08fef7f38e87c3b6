package ui;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class Layouts {
    public static final int roomContainer = R.layout.room_container;
}
