package ok;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DialogStyles {
    public static final int bottomSheet = R.style.bottomSheet;
}
