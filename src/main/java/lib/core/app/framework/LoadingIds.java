package lib.core.app.framework;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class LoadingIds {
    public static final int contentLayoutId = R.id.contentLayoutId;
    public static final int loadingLayoutId = R.id.loadingLayoutId;
    public static final int textId = R.id.textId;
}
