package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ResStrings {
    public static final int precheckSubTitle = R.string.precheckSubTitle;
    public static final int precheckTitle = R.string.precheckTitle;
}
