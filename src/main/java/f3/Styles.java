package f3;

import com.tencent.fennovex.R;

/** Styles (R) that the system module's dialogs read under these names. */
public final class Styles {
    public static final int customDialog = R.style.CustomDialog;
}
