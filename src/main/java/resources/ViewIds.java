package resources;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ViewIds {
    public static final int pageHolderTag = R.id.pageHolderTag;
    public static final int photoView = R.id.photoView;
    public static final int progressBar = R.id.progressBar;
}
