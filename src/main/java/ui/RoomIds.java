package ui;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class RoomIds {
    public static final int viewPager = R.id.viewPager;
}
