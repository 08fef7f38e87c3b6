package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ViewIds {
    public static final int sharedImage = R.id.sharedImage;
    /** The preview pages keep their holder under pageHolderTag (PhotoPagerAdapter); the attacher reads it here. */
    public static final int tag = R.id.pageHolderTag;
    public static final int transitionContainer = R.id.transitionContainer;
}
