package app.ui.sheet;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class IdRes {
    public static final int fragment_container = R.id.fragment_container;
}
