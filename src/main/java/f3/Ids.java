package f3;

import com.tencent.fennovex.R;

/** View ids (R) that the system module's dialogs read under these names. */
public final class Ids {
    public static final int title = R.id.alert2_title;
    public static final int message = R.id.alert2_message;
    public static final int positiveButton = R.id.alert2_positive;
    public static final int negativeButton = R.id.alert2_negative;
}
