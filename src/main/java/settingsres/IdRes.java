package settingsres;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class IdRes {
    public static final int group_name = R.id.group_name;
    public static final int item_name = R.id.textInfo;
}
