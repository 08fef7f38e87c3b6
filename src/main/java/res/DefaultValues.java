package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DefaultValues {
    public static final int progressStyle = R.style.progressStyle;
}
