package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ResourceIds {
    public static final int videoBackground = R.drawable.video_background;
}
