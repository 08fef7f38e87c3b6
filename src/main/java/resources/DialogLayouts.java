package resources;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class DialogLayouts {
    public static final int keyboardLayout = R.layout.keyboard_layout;
}
