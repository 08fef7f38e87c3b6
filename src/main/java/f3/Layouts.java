package f3;

import com.tencent.fennovex.R;

/** Layouts (R) that the system module's dialogs read under these names. */
public final class Layouts {
    public static final int alertDialogCustom2 = R.layout.alert_dialog_custom2;
}
