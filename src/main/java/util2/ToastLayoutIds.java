package util2;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ToastLayoutIds {
    public static final int toastLayout = R.layout.toast_layout;
}
