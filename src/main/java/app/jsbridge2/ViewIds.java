package app.jsbridge2;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ViewIds {
    public static final int containerId = R.id.containerId;
}
