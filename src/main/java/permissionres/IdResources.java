package permissionres;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class IdResources {
    public static final int permissionStatus = R.id.permissionStatus;
    public static final int permissionTitle = R.id.permissionTitle;
    public static final int recycleView = R.id.recycleView;
    public static final int toolbar = R.id.toolbar;
}
