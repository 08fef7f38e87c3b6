package dialogres;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DialogLayouts {
    public static final int actionDialog = R.layout.action_dialog;
}
