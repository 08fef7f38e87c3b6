package util2;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class ToastViewIds {
    public static final int toastContainer = R.id.toastContainer;
    public static final int toastIcon = R.id.toastIcon;
    public static final int toastText = R.id.toastText;
}
