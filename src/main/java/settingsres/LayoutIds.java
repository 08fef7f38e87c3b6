package settingsres;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class LayoutIds {
    public static final int child_item = R.layout.child_item;
    public static final int group_item = R.layout.group_item;
}
