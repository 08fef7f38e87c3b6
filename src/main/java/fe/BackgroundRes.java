package fe;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class BackgroundRes {
    public static final int DEFAULT = R.drawable.background_res_default;
}
